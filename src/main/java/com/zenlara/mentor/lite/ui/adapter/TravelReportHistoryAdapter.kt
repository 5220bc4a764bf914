/*
 * Lists OdometersResponse entries in a RecyclerView. Each row shows a reading-type label, the
 * month id as received, and the distance followed by a unit label. Rows are inflated from
 * item_travel_history, and HistoryItem looks up the three TextViews once when the holder is
 * created.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.util.MentorValues

class TravelReportHistoryAdapter(private val historyList: List<OdometersResponse>) :
    RecyclerView.Adapter<TravelReportHistoryAdapter.HistoryItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItem {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_travel_history, parent, false)
        return HistoryItem(view)
    }

    override fun onBindViewHolder(holder: HistoryItem, position: Int) {
        val item = historyList[position]
        // Only the exact value "odometer" selects the odometer label; any other reading_type gets
        // the monthly distance report label.
        holder.type.text = if(item.reading_type=="odometer") MentorValues.getString(R.string.odometer_camel)
            else MentorValues.getString(R.string.monthly_distance_report)
        // Only "kms" gives the kilometre label; every other units value shows the mile label.
        val dist = if(item.units=="kms") MentorValues.getString(R.string.km_with_parenthesis) else MentorValues.getString(R.string.mi_with_parenthesis)
        holder.monthYear.text = item.month_id
        var distance: String
        // Drops the ".00" text, so "120.00" becomes "120" while "12.50" is shown unchanged.
        distance = if(item.distance.contains(".00")) {
            item.distance.replace(".00", "")
        } else{
            item.distance
        }

        // For example, distance "120" with units "kms" shows "120" followed by a space and the
        // kilometre label.
        holder.readingValue.text = "${distance} ${dist}"
    }

    override fun getItemCount(): Int = historyList.size

    inner class HistoryItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var type: TextView = itemView.findViewById(R.id.type)
        var monthYear: TextView = itemView.findViewById(R.id.month_year)
        var readingValue: TextView = itemView.findViewById(R.id.reading_value)
    }
}
