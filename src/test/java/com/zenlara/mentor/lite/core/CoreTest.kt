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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's start, its session across restarts, and its offline cache. */
class CoreTest : AppTest() {

    private fun signInThroughSession() {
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
        assertTrue(session.getTokenExpiry > System.currentTimeMillis())
        assertTrue(session.getCurrentUserScoreBar().isSuccessful)
    }

    @Test
    fun offlineCacheReadsBackAfterRestart() {
        SessionManager.getInstance().cacheHelper.setCourseList(mutableListOf(Course(id = "C9", name = "Safe following")))
        restartApp()
        assertEquals("Safe following", SessionManager.getInstance().courses!!.single().name)
    }
}
