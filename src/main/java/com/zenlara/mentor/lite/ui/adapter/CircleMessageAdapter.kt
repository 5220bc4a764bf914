/*
 * Shows a list of circle messages as RecyclerView rows, each with the sender's name, the message
 * text, a formatted time and a round sender photo. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it. The photo comes from the SessionManager image cache. A background
 * load may then run, and its callback writes to the same holder, which is tagged with the sender
 * id.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.util.uiutil.DateDataFormatter
import de.hdodenhof.circleimageview.CircleImageView

class CircleMessageAdapter(private var mActivity: FragmentActivity, private var mItemList: List<CircleMessage>) : RecyclerView.Adapter<CircleMessageAdapter.MyHolder>() {

    /**
     * The inflater is built once from the activity and reused for every row.
     */
    private var mInflater: LayoutInflater = LayoutInflater.from(mActivity)

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userIcon: CircleImageView = itemView.findViewById(R.id.user_icon)
        var msgTv: TextView = itemView.findViewById(R.id.message_tv)
        var fromNameTv: TextView = itemView.findViewById(R.id.from_name)
        var timeTv : TextView = itemView.findViewById(R.id.time_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = mInflater.inflate(R.layout.item_circle_message, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val message = mItemList[position]
        holder.fromNameTv.text = message.fromDriverName
        holder.msgTv.text = message.messageText
        // Binding requires messageTimestamp and fromDriverId to be non-null, because the !!
        // operators throw otherwise.
        holder.timeTv.text = DateDataFormatter.getMessageTimeString(message.messageTimestamp!!)

        // Shows the cached bitmap at once, if there is one. When nothing is cached, the icon goes
        // back to the placeholder, so a recycled row does not keep another sender's photo.
        holder.userIcon.tag = message.fromDriverId
        if (SessionManager.getInstance().getCacheImage(message.fromDriverId!!) != null)
            holder.userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(message.fromDriverId!!));
        else
            holder.userIcon.setImageResource(R.drawable.blue_circle)
        // Fetches a newer image in the background. When the fetch finishes, the cache is read
        // again and a non-null bitmap is applied to this holder if it still shows this sender.
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(message.fromDriverId!!)) {
            val task = NetworkTask.LoadUserImageTask(message.fromDriverId!!, object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    // Any exception while updating the icon is swallowed, so a failed update
                    // leaves whatever image the row already shows.
                    try {
                        val bmp = SessionManager.getInstance().getCacheImage(message.fromDriverId!!)
                        if (bmp != null && holder.userIcon.tag == message.fromDriverId) {
                            holder.userIcon.setImageBitmap(bmp)
                        }
                    } catch (e: Exception) {
                    }

                }
            })
            // The thread-pool executor lets several image loads run at once, instead of one after
            // another on AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the position, not the message, so an item moved in the list gets a different
        // id.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so holders are pooled per position. A row created
        // for position 3 is only ever rebound at position 3.
        return position
    }
}
