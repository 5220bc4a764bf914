/*
 * Shows a fixed list of support rows in a RecyclerView and routes each tap by row. The
 * password-reset row calls userNeedsToResetMessage on the SupportCallback passed in, and the host
 * decides what happens next. The other row starts FeedbackActivity from the given activity, with a
 * category extra and a support-source extra. supportItem alone sets the row order and count.
 */
package com.zenlara.mentor.lite.ui.adapter.smsAdaoter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.FeedbackActivity
import com.zenlara.mentor.lite.util.MentorValues

class SupportAdapter(
    private var activity: AppCompatActivity,
    private var callback: SupportCallback
) :
    RecyclerView.Adapter<SupportAdapter.AdapterItemHolder>() {


    enum class SupportItems(val itemName: Int) {
        RESET_PASSWORD(R.string.support_password_reset),
        OTHER(R.string.other)
    }

    /**
     * Row order and count both come from this list. An item added here without a branch in the
     * click handler's when does nothing on tap.
     */
    private var supportItem = listOf(SupportItems.RESET_PASSWORD, SupportItems.OTHER)

    class AdapterItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemName: TextView = itemView.findViewById(R.id.cat_tv)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, yet onCreateViewHolder ignores viewType and inflates
     * cat_item for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportAdapter.AdapterItemHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.cat_item, parent, false)
        return AdapterItemHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: AdapterItemHolder, position: Int) {
        val items = supportItem[position]
        // The enum holds a string resource id, which is resolved here and uppercased for display.
        holder.itemName.text = MentorValues.getString(items.itemName).uppercase()

        holder.itemName.setOnClickListener {

            when (items) {
                SupportItems.RESET_PASSWORD -> {
                    showSmsResetMessage()
                }
                SupportItems.OTHER -> {
                    // open the feedback screen from the support source
                    val intent = Intent(activity, FeedbackActivity::class.java)
                    // Passes the resource id R.string.other as an Int extra, not its text.
                    intent.putExtra(
                        FeedbackActivity.feedback_category_id,
                        R.string.other
                    )
                    intent.putExtra(
                        FeedbackActivity.feedback_source,
                        FeedbackActivity.feedback_source_support
                    )
                    activity.startActivity(intent)
                }
            }

        }
    }

    private fun showSmsResetMessage() {
        callback.userNeedsToResetMessage()
    }

    override fun getItemCount(): Int {
        return supportItem.size
    }

    interface SupportCallback {
        fun userNeedsToResetMessage()
    }
}
