package com.zenlara.mentor.lite.circles

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import android.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The circles as a user reaches them: sign in, the dashboard's circle list, a circle's detail
 * started from the intent the dashboard sends.
 */
abstract class CircleAppTest : AppTest() {

    fun openDashboard(email: String, password: String): MainScreenActivity {
        signIn(email, password)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        waitFor { SessionManager.getInstance().circleList != null && main.findViewById<ListView>(R.id.circles_lv)?.adapter != null }
        return main
    }

    /**
     * The other user's phone: the app restarted with none of this one's preferences (as after a
     * sign-out, which clears them).
     */
    fun secondDevice() {
        restartApp()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
    }

    /** The circle names the dashboard lists, as its rows show them. */
    fun dashboardCircles(main: Activity): List<String> {
        val list = main.findViewById<ListView>(R.id.circles_lv)
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.count).map {
            adapter.getView(it, null, list).findViewById<TextView>(R.id.circle_name).text.toString()
        }
    }

    /** Taps the dashboard row of the circle and opens the detail it starts, once its members are shown. */
    fun openCircle(main: Activity, name: String): CircleDetailActivity {
        val list = main.findViewById<ListView>(R.id.circles_lv)
        val i = dashboardCircles(main).indexOf(name)
        list.performItemClick(list.adapter.getView(i, null, list), i, 0)
        val detail = Robolectric.buildActivity(CircleDetailActivity::class.java, nextStarted(main)).setup().get()
        waitFor { leaderboard(detail).adapter != null }
        return detail
    }

    fun leaderboard(detail: Activity): RecyclerView = detail.findViewById(R.id.leaderboard_recycler_view)

    /** The leaderboard's rows as "rank name score", laid out one by one. */
    fun leaderboardRows(detail: Activity): List<String> {
        val list = leaderboard(detail)
        return (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            waitFor { list.findViewHolderForAdapterPosition(i) != null }
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            listOf(R.id.member_rank, R.id.member_name, R.id.member_score)
                .joinToString(" ") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** The texts of a RecyclerView's rows, read from the view with the id. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> = (0 until (list.adapter?.itemCount ?: 0)).map { i ->
        list.scrollToPosition(i)
        waitFor { list.findViewHolderForAdapterPosition(i) != null }
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** Waits until the dialog on top shows the message. */
    fun waitForDialog(message: String) {
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == message }
    }

    /** Taps the view and lets the main looper run what the tap posted (fragment changes). */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val DRIVER_NAME = "Dana Driver"
        const val SEED_CIRCLE = "Road Warriors"
    }
}
