/*
 * Binds a list of CircleMessage items into rows, each showing the sender's name with a gesture
 * phrase, a formatted time and the sender's avatar. Avatars come from SessionManager's image
 * cache. When SessionManager marks an avatar for refresh, a LoadUserImageTask runs in the
 * background and its listener updates the row later. The sender id stored in the icon's tag lets a
 * late result reach only a row that still shows that sender. The list, activity and inflater are
 * set once in init and never replaced, so the adapter keeps showing the list it was built with.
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
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DateDataFormatter
import de.hdodenhof.circleimageview.CircleImageView
import org.apache.log4j.Logger

/**
 * Circle activity RecyclerView-Adapter
 */
class CircleActivityAdapter(activity: FragmentActivity, itemList: List<CircleMessage>) :
    RecyclerView.Adapter<CircleActivityAdapter.MyHolder>()
{
    /**
     * Used only to record errors raised while a background avatar load updates a row.
     */
    val logger = Logger.getLogger("CircleActivityAdapter")
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userIcon: CircleImageView = itemView.findViewById(R.id.user_icon)
        var msgTv: TextView = itemView.findViewById(R.id.msg_tv)
        var timeTv: TextView = itemView.findViewById(R.id.time_tv)
    }

    // class properties
    private var mActivity: FragmentActivity? = null
    private var mItemList: List<CircleMessage>? = null
    private var mInflater: LayoutInflater? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = mInflater!!.inflate(R.layout.item_circle_activity, parent, false)
        val viewHolder =
            MyHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        // The list is assigned in init and never set back to null, so the non-null assertion holds
        // after construction.
        return mItemList!!.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val message = mItemList!![position]
        val msgTypStr = message.messageText
        var gestureString: String? = null
        // Any text other than the poke or tease constants, including null, is shown as a clap.
        gestureString = if (msgTypStr == CircleMessageManager.ED_POKE) {
            MentorValues.getString(R.string.poked_you)
        } else if (msgTypStr == CircleMessageManager.ED_TEASE) {
            MentorValues.getString(R.string.teased_you)
        } else {
            MentorValues.getString(R.string.clapped_you)
        }
        holder.msgTv.text = "${message.fromDriverName} $gestureString"
        // A message with a null timestamp throws here, and a null sender id throws in the cache
        // calls below.
        holder.timeTv.text =
            DateDataFormatter.getMessageTimeString(message.messageTimestamp!!)
        // A cached avatar is shown straight away; with no cache entry the icon goes back to the
        // placeholder, so a recycled row does not keep another sender's photo.
        holder.userIcon.tag = message.fromDriverId
        if (SessionManager.getInstance()
                .getCacheImage(message!!.fromDriverId!!) != null
        ) {
            holder.userIcon.setImageBitmap(
                SessionManager.getInstance()
                    .getCacheImage(message!!.fromDriverId!!)
            )
        } else {
            holder.userIcon.setImageResource(R.drawable.blue_circle)
        }
        // When SessionManager reports the avatar as stale, it is fetched on the shared thread
        // pool. The listener re-reads the cache and sets the image while the row still shows this
        // sender, and logs any error instead of throwing.
        if (SessionManager.getInstance()
                .isCircleUserImageNeedTobeUpdated(
                    message!!.fromDriverId!!
                )
        ) {
            // THREAD_POOL_EXECUTOR lets loads for several rows run in parallel instead of queuing
            // on AsyncTask's serial executor.
            NetworkTask.LoadUserImageTask(message!!.fromDriverId!!, object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    try {
                        if (SessionManager.getInstance()?.getCacheImage(message?.fromDriverId!!) != null && holder.userIcon.tag == message.fromDriverId) {
                            holder.userIcon.setImageBitmap(
                                SessionManager.getInstance()
                                    ?.getCacheImage(message?.fromDriverId!!)
                            )
                        }
                    }
                    catch (e: Exception) {
                        logger.error("Error in setting image", e)
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }


    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Kotlin runs property initialisers and init blocks in the order written. This block comes
     * after the null initialisers above, so its values are the ones that remain. Moved above them,
     * it would have its values overwritten with null.
     */
    init {
        mActivity = activity
        mItemList = itemList
        mInflater = LayoutInflater.from(activity)
    }
}
