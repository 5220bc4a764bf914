/*
 * Covers the app's start and its session. Launching without a token goes to login. A token
 * obtained through SessionManager yields the user and employee ids, and the same token is still
 * parsed after restartApp once SessionManager.saveToken has stored it. The class also checks that
 * a cached course list survives a restart. It covers the dashboard relaunch timer that
 * SessionManager schedules when a screen goes to the background. dashTask reaches that timer by
 * reflection, through SessionManager's timerForDashboard field and java.util.Timer's private
 * queue.
 */
package com.zenlara.mentor.lite.core

import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.LoginActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.UnitSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.TimerTask

/** The app's start, its session across restarts, and its offline cache. */
class CoreTest : AppTest() {

    private fun signInThroughSession() {
        // Signs in without the login screen. execute() runs the request synchronously, its body
        // becomes the session's access token, and saving it to the application is what lets the
        // restart test find it.
        val session = SessionManager.getInstance()
        val response = session.authorizeWithEmailOrPhone(DRIVER_EMAIL, DRIVER_PASSWORD, true).execute()
        session.setAccessToken(response.body())
        SessionManager.saveToken(RuntimeEnvironment.getApplication(), SessionManager.getAccessToken())
    }

    @Test
    fun startWithoutSessionShowsLoginScreen() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertTrue(login.findViewById<EditText>(R.id.email_input).isShown)
        assertTrue(login.findViewById<Button>(R.id.sign_in_button).isShown)
    }

    @Test
    fun signInReturnsSessionFromToken() {
        signInThroughSession()
        val session = SessionManager.getInstance()
        // Both ids belong to the driver whose credentials produced the token set above.
        assertEquals("1001", session.userId)
        assertEquals("E1001", session.eid)
        // The score bar is fetched under the token's company and employee number.
        assertTrue(session.getCurrentUserScoreBar().isSuccessful)
    }

    @Test
    fun savedTokenIsParsedAfterRestart() {
        signInThroughSession()
        restartApp()
        val session = SessionManager.getInstance()
        assertEquals("1001", session.userId)
        assertEquals("E1001", session.eid)
        // The expiry is in epoch milliseconds, so a token parsed after the restart must still be
        // in the future.
        assertTrue(session.getTokenExpiry > System.currentTimeMillis())
        assertTrue(session.getCurrentUserScoreBar().isSuccessful)
    }

    @Test
    fun offlineCacheReadsBackAfterRestart() {
        // Written through cacheHelper and read back through courses only after restartApp, so the
        // assertion passes only if the list outlived the restart.
        SessionManager.getInstance().cacheHelper.setCourseList(mutableListOf(Course(id = "C9", name = "Safe following")))
        restartApp()
        // single() also fails if the cache holds anything besides the one course written.
        assertEquals("Safe following", SessionManager.getInstance().courses!!.single().name)
    }

    @Test
    fun longBackgroundBringsTheDashboardBack() {
        signInThroughSession()
        val screen = Robolectric.buildActivity(UnitSettingActivity::class.java).setup()
        // Going to the background schedules the relaunch; coming back before it fires cancels it.
        screen.pause().stop()
        // Stopping the screen is what schedules the task, so it is pending right afterwards.
        assertNotNull(dashTask())
        screen.restart().resume()
        // Resuming before the task runs removes it and starts no screen.
        assertNull(dashTask())
        assertNull(shadowOf(screen.get()).nextStartedActivity)

        // Once it has fired in the background, the next resume opens the dashboard.
        screen.pause().stop()
        // Running the task by hand takes the place of the timer firing while the screen is in the
        // background.
        dashTask()!!.run()
        screen.restart().resume()
        // The relaunch takes effect on resume: the main screen opens on the DASHBOARD fragment and
        // the current screen finishes.
        val next = shadowOf(screen.get()).nextStartedActivity
        assertEquals(MainScreenActivity::class.java.name, next.component!!.className)
        assertEquals(MainScreenActivity.MainFragmentType.DASHBOARD, next.getSerializableExtra(MainScreenActivity.LAUNCH_FRAGMENT))
        assertTrue(screen.get().isFinishing)
    }

    /** The dashboard relaunch that SessionManager's timer holds, or null when none is pending. */
    private fun dashTask(): TimerTask? {
        // getDeclaredField looks only at SessionManager's own class; a null field value means no
        // timer was ever made, so nothing is pending.
        val timer = field(SessionManager.getInstance(), "timerForDashboard") ?: return null
        val queue = field(timer, "queue")!!
        // java.util.Timer keeps its tasks in a TaskQueue heap array that starts at index 1, so
        // element 1 is the next task to run, and size 0 means none is queued.
        return if (field(queue, "size") as Int > 0) (field(queue, "queue") as Array<*>)[1] as TimerTask else null
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
}
