package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.util.CoachingUtil
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueListener
import com.zenlara.mentor.lite.util.CircleUtil
import de.hdodenhof.circleimageview.CircleImageView
import org.apache.log4j.Logger

/**
 * A null circle list is treated as empty.
 */
class CirclesAdapter(activity: Activity, private val mCircles: List<Circle>?) : BaseAdapter() {
    val log = Logger.getLogger("CirclesAdapter")
    private val mInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return if (mCircles == null) 0 else mCircles.size
    }

    override fun getItem(position: Int): Any? {
        // Null or empty lists give null. Otherwise a position outside the list throws.
        return if (mCircles == null || mCircles.isEmpty()) null else mCircles[position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.circle_item, parent, false)
            holder = ViewHolder()
            holder.nameTv = convertView!!.findViewById<View>(R.id.circle_name) as TextView
            holder.updateCountTv = convertView.findViewById<View>(R.id.act_count_indicator) as NumberIndicator
            holder.topUserIcon = convertView.findViewById<View>(R.id.top_profile_icon) as CircleImageView
            holder.topScoreTv = convertView.findViewById<View>(R.id.top_score) as TextView
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Any failure while binding is logged, and the row is returned only partly filled.
        try {
            val currentCircle = mCircles!![position]
            holder.nameTv!!.text = currentCircle.name
            // The unread count is computed on the thread pool. The badge shows only for a count
            // above 0 and is GONE otherwise.
            CircleUtil.CalculateMessageCount(mCircles[position].id!!, object : BackgroundTaskWithValueListener {
                override fun onTaskComplete(number: Int) {
                    if (number > 0) {
                        holder.updateCountTv!!.visibility = View.VISIBLE
                        holder.updateCountTv!!.setBackGround(R.drawable.oval_act_number_indicator)
                        holder.updateCountTv!!.setTextSize(16f)
                        holder.updateCountTv!!.onDataUpdated(number)
                    } else {
                        holder.updateCountTv!!.visibility = View.GONE
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            // With no users, or no user matching topUserId, the score is INVISIBLE (it keeps its
            // space) and the photo is not touched.
            if (currentCircle.users == null || currentCircle.users!!.isEmpty()) {
                holder.topScoreTv!!.visibility = View.INVISIBLE
            } else {
                val topUser = CircleUtil.getTopUser(currentCircle.topUserId, currentCircle.users)
                if (topUser == null) {
                    holder.topScoreTv!!.visibility = View.INVISIBLE
                } else {
                    getTopUserPhoto(topUser, holder)
                    getTopUserDriverIndexScore(currentCircle, holder, topUser)
                }
            }
        } catch (e: Exception) {
            log.error("Circle list is null? ," + e.localizedMessage)
        }

        return convertView
    }

    /**
     * Pre-requisite TopUser must not be null
     */
    private fun getTopUserDriverIndexScore(currentCircle: Circle, viewHolder: ViewHolder, topUser: CircleUser) {

        // The score is hidden when the circle's top user has the setting turned off
        val currentTopUser = CircleUtil.getTopUser(currentCircle.topUserId, currentCircle.users)
        // A setting of exactly 0 hides the score. A null setting or any other value lets it show.
        // The top user is looked up again here with the same arguments as the caller.
        if (currentTopUser?.setting != null && currentTopUser.setting?.toInt() == 0) {
            viewHolder.topScoreTv!!.visibility = View.INVISIBLE
        } else {
            // A missing driverIndex uses GONE, not INVISIBLE, so the score takes no space.
            if (topUser.driverIndex == null)
                viewHolder.topScoreTv!!.visibility = View.GONE
            else {
                viewHolder.topScoreTv!!.visibility = View.VISIBLE
                viewHolder.topScoreTv!!.text = topUser.driverIndex!!.toString()
            }

        }
        // The colour background is set whatever the visibility above.
        viewHolder.topScoreTv!!.background = CoachingUtil.getDriverIndexColorCodingDrawable(topUser)

    }


    /**
     * Pre-requisite TopUser must not be null
     */
    private fun getTopUserPhoto(topUser: CircleUser, viewHolder: ViewHolder) {
        // A cached bitmap is loaded through a background read task, not set directly.
        if (topUser.userId != null && SessionManager.getInstance().getCacheImage(topUser.userId!!) != null) {
            try {
                val readTask = CircleUtil.ReadImageFromCache(topUser.userId!!, object : BackgroundTaskWithValueBitmapListener {
                    override fun onTaskComplete(imageBitmap: Bitmap?) {
                        viewHolder.topUserIcon!!.setImageBitmap(imageBitmap)
                    }
                })
                readTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            } catch (e: Exception) {
                log.error("Error in reading circle user data from database", e)
            }

        }
        // Unlike the check above, a null userId throws here. getView's catch then logs it.
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(topUser.userId!!)) {
            try {
                val remoteTask = NetworkTask.LoadUserImageTask(topUser.userId!!, object : BackgroundTaskListener {
                    override fun onTaskComplete() {
                        try {
                            if (SessionManager.getInstance().getCacheImage(topUser.userId!!) != null) {
                                viewHolder.topUserIcon!!.setImageBitmap(SessionManager.getInstance().getCacheImage(topUser.userId!!))
                            }
                        } catch (e: Exception) {
                            log.error("Error in reading circle user image from network ${e.localizedMessage}")
                        }

                    }
                })
                remoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error("Error in reading circle user image from network", e)
            }

        }

    }

    /**
     * Its fields are set once in getView right after inflation, so they are non-null on every
     * later bind.
     */
    class ViewHolder {
        var nameTv: TextView? = null
        var topScoreTv: TextView? = null
        var updateCountTv: NumberIndicator? = null
        var topUserIcon: CircleImageView? = null

    }

}
