package com.zenlara.mentor.lite.util

import android.graphics.Bitmap
import android.os.AsyncTask
import com.zenlara.mentor.lite.coaching.util.CoachingPreCircleConstant
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueListener

/**
 * Rules about circles. The predefined work circles are "MY_REPORTS" (a coach manager's reports) and
 * "MY_WORKTEAM" (the user's own team); they are the coaching circles.
 */
object CircleUtil {

    fun isMyReportTeamCircle(circleId: String?): Boolean = circleId == CoachingPreCircleConstant.MY_REPORTS_CIRCLE_ID

    fun isMyWorkTeamCircle(circleId: String?): Boolean = circleId == CoachingPreCircleConstant.MY_WORKTEAM_CIRCLE_ID

    fun isPredefinedCircle(circleId: String?): Boolean = isMyReportTeamCircle(circleId) || isMyWorkTeamCircle(circleId)

    fun isCoachingCircle(circleId: String?): Boolean = isPredefinedCircle(circleId)

    fun getPredefinedCircleDetail(circleId: String?): Circle? =
        SessionManager.getInstance().predefinedCircleList?.firstOrNull { it.id == circleId }

    fun isMyReportTeamExist(): Boolean = getPredefinedCircleDetail(CoachingPreCircleConstant.MY_REPORTS_CIRCLE_ID) != null

    fun isMyWorkTeamExist(): Boolean = getPredefinedCircleDetail(CoachingPreCircleConstant.MY_WORKTEAM_CIRCLE_ID) != null

    fun getTopUser(topUserId: String?, users: List<CircleUser>?): CircleUser? =
        if (topUserId == null) null else users?.firstOrNull { it.userId == topUserId }

    /**
     * The reports, not the manager, and not the placeholder user "0".
     */
    private fun reports(): List<CircleUser> =
        getPredefinedCircleDetail(CoachingPreCircleConstant.MY_REPORTS_CIRCLE_ID)?.users
            ?.filter { !it.isManager && it.userId != null && it.userId != "0" } ?: emptyList()

    fun getNumDriverCoaching(): String = reports().count { (it.outstandingCoaching ?: 0) > 0 }.toString()

    fun getNumDriverELearning(): String = reports().count {
        val summary = it.playlistSummary
        summary?.total != null && summary.completed != null && summary.total!! - summary.completed!! > 0
    }.toString()

    fun isMentorInsightUser(user: CircleUser?): Boolean = user?.mentorVersion?.startsWith(Constants.productName) == true

    /**
     * True when the member has turned off sharing for this circle: a colleague who doesn't share with
     * the work team, a manager who doesn't share with reports, or, outside the work circles, a
     * member whose circle setting is 0.
     */
    fun isNotSharing(circleId: String?, user: CircleUser?): Boolean {
        if (circleId == null || user == null) return true
        if (isMyWorkTeamCircle(circleId) && !user.isManager && user.shareToMyColleague == 0) return true
        if (!isCoachingCircle(circleId) && user.setting?.toInt() == 0) return true
        return isMyWorkTeamCircle(circleId) && user.isManager && user.shareToMyReport == 0
    }

    /**
     * One's own profile always shows; others' only while they share it.
     */
    fun shouldShowCircleUserProfile(circleId: String?, user: CircleUser?): Boolean =
        user != null && (user.userId == SessionManager.getInstance().userId || !isNotSharing(circleId, user))

    /**
     * Reads a member's cached photo off the main thread.
     */
    @Suppress("DEPRECATION")
    class ReadImageFromCache(private val userId: String, private val listener: BackgroundTaskWithValueBitmapListener) :
        AsyncTask<Void, Void, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? = SessionManager.getInstance().getCacheImage(userId)

        override fun onPostExecute(result: Bitmap?) {
            listener.onTaskComplete(result)
        }
    }

    /**
     * Counts a circle's unread group and direct messages off the main thread.
     */
    @Suppress("DEPRECATION")
    class CalculateMessageCount(private val circleId: String, private val listener: BackgroundTaskWithValueListener) :
        AsyncTask<Void, Void, Int>() {
        override fun doInBackground(vararg params: Void?): Int {
            val manager = CircleMessageManager.getInstance()
            return (manager.getUnreadGroupMessageCount(circleId) ?: 0) + manager.getUnreadPersonalMessageCount(circleId)
        }

        override fun onPostExecute(result: Int) {
            listener.onTaskComplete(result)
        }
    }
}
