/*
 * Fills a leaderboard row from a circle member: the rank and name every time, and the score only
 * when the member's profile may be shown in that circle. The photo comes from the session cache
 * and is refreshed in the background when the cache reports it stale. A tap starts the member's
 * profile activity for the circle, on its profile tab. scoreOf picks the number for the selected
 * tab, and the tab also picks the colour drawable behind the score.
 */
package com.zenlara.mentor.lite.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.util.CoachingUtil
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.activity.CircleUserInfoActivity
import com.zenlara.mentor.lite.ui.fragment.UserSelectedTab
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.TripUtilV4
import com.zenlara.mentor.lite.util.Util
import de.hdodenhof.circleimageview.CircleImageView

/**
 * One leaderboard row: rank, photo, name and the member's score for the selected tab. A tap opens
 * the member's profile.
 */
class CircleMemberItem : RelativeLayout {
    private lateinit var rankTv: TextView
    private lateinit var userIcon: CircleImageView
    private lateinit var nameTv: TextView
    private lateinit var scoreTv: TextView

    /**
     * Only the XML-attribute constructor exists, so the row is created from a layout; init must
     * have bound the text views before setupUser runs.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        val root = inflate(context, R.layout.circle_member_item, this)
        rankTv = root.findViewById(R.id.member_rank)
        userIcon = root.findViewById(R.id.user_icon)
        nameTv = root.findViewById(R.id.member_name)
        scoreTv = root.findViewById(R.id.member_score)
    }

    fun setupUser(user: CircleUser, activity: Activity, circleId: String, rank: Int, tab: UserSelectedTab) {
        rankTv.text = rank.toString()
        nameTv.text = Util.getUserName(user)
        // Members whose profile is hidden, and members with no score for the tab, both get an
        // invisible score view that still keeps its space in the row.
        val score = if (CircleUtil.shouldShowCircleUserProfile(circleId, user)) scoreOf(user, tab) else null
        if (score == null) {
            scoreTv.visibility = View.INVISIBLE
        } else {
            scoreTv.visibility = View.VISIBLE
            // Whole numbers drop the decimals and others keep two; e.g. 87.0 shows "87" and 87.456
            // shows "87.46". String.format uses the default locale, so the separator may be a
            // comma.
            scoreTv.text = if (score % 1.0 == 0.0) score.toLong().toString() else String.format("%.2f", score)
            scoreTv.background = when (tab) {
                UserSelectedTab.CompanyPoint -> CoachingUtil.getUserCompanyPointColorCodingDrawable(user)
                UserSelectedTab.DriverIndex -> CoachingUtil.getDriverIndexColorCodingDrawable(user)
                // Reached only when scoreOf found a FICO score, which needs user.scores to be
                // non-null, so the non-null assertion holds here.
                UserSelectedTab.FicoIndex -> TripUtilV4.getCustomizeDrawableFromColorName(
                    TripUtilV4.getScoreValueColorName(user.scores!!, ScoreCategory.TOTAL))
            }
        }

        // A member with no id returns here, so the row keeps whatever photo and click listener it
        // had from an earlier setupUser call.
        val userId = user.userId ?: return
        // The cached photo shows at once; when the background load finishes, its listener reads
        // the cache again and replaces it.
        SessionManager.getInstance().getCacheImage(userId)?.let { userIcon.setImageBitmap(it) }
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(userId)) {
            NetworkTask.LoadUserImageTask(userId, object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    SessionManager.getInstance().getCacheImage(userId)?.let { userIcon.setImageBitmap(it) }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        // Set on every setupUser call that gets this far, replacing the listener left by an
        // earlier member.
        setOnClickListener {
            val intent = Intent(activity, CircleUserInfoActivity::class.java)
            intent.putExtra(CircleUserInfoActivity.CIRCLE_ID, circleId)
            intent.putExtra(CircleUserInfoActivity.CIRCLE_USER_ID, userId)
            intent.putExtra(CircleUserInfoActivity.LAUNCH_TAB, CircleUserInfoActivity.DetailType.CIRCLE_PROFILE.toString())
            activity.startActivity(intent)
        }
    }

    companion object {
        /**
         * The member's score for the tab, or null when there is none: company points and driver
         * index for the work circles, the overall FICO score otherwise.
         */
        fun scoreOf(user: CircleUser, tab: UserSelectedTab): Double? = when (tab) {
            UserSelectedTab.CompanyPoint -> user.driverIndexDetail?.customPoint?.toDoubleOrNull()
            UserSelectedTab.DriverIndex -> user.driverIndex
            UserSelectedTab.FicoIndex -> user.scores?.let { TripUtilV4.getScoreValue(it) }
        }
    }
}
