/*
 * Exercises email sign-in through the real login screen. A correct password reaches the main
 * screen and stays signed in across a restart, while a wrong password, a blank email and a lockout
 * after three failures each show an alert and leave the user signed out; lockout state lives in
 * SessionManager, which one test edits directly.
 */
package com.zenlara.mentor.lite.login

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.util.MentorValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EmailSignInTest : LoginTestBase() {

    @Test
    fun signInLandsOnMainScreenAndSurvivesRestart() {
        tourSeen()
        typeAndSignIn(loginScreen(), DRIVER_EMAIL, DRIVER_PASSWORD)
        openNext(LaunchActivity::class.java)
        openNext(MainScreenActivity::class.java)
        assertEquals("1001", SessionManager.getInstance().userId)

        restartApp()
        // Reaching the main screen again from the launcher depends on the session kept through
        // restartApp, and signedIn then confirms it is not marked for logout.
        startApp()
        awaitStarted(MainScreenActivity::class.java)
        assertTrue(signedIn())
    }

    @Test
    fun wrongPasswordShowsTheFailure() {
        typeAndSignIn(loginScreen(), DRIVER_EMAIL, "Wrong#2026")
        assertEquals("The email or password is incorrect.", alertMessage())
        assertFalse(signedIn())
    }

    @Test
    fun emptyEmailIsRefusedWithItsMessage() {
        typeAndSignIn(loginScreen(), "  ", DRIVER_PASSWORD)
        assertEquals(MentorValues.getString(R.string.sign_in_invalid_email), alertMessage())
        assertFalse(signedIn())
    }

    @Test
    fun threeFailuresLockSignInEvenWithTheRightPassword() {
        val login = loginScreen()
        repeat(3) {
            typeAndSignIn(login, DRIVER_EMAIL, "Wrong#2026")
            alertMessage()
            pressAlertOk()
        }
        typeAndSignIn(login, DRIVER_EMAIL, DRIVER_PASSWORD)
        // The remaining time is worked out from the clock, so a second may pass between the third
        // failure and this attempt; the pattern accepts 89 or 90 seconds.
        assertTrue(alertMessage().matches(Regex("Too many failed sign-in attempts. Please try again in (89|90) seconds.")))
        assertFalse(signedIn())
    }

    @Test
    fun lockLiftsAfterNinetySeconds() {
        val login = loginScreen()
        repeat(3) {
            typeAndSignIn(login, DRIVER_EMAIL, "Wrong#2026")
            alertMessage()
            pressAlertOk()
        }
        val session = SessionManager.getInstance()
        // Moving the last failure 91 seconds back puts it just past the 90-second lock without
        // waiting in real time.
        session.lastFailedLoginTimeStamp = System.currentTimeMillis() - 91_000
        typeAndSignIn(login, DRIVER_EMAIL, DRIVER_PASSWORD)
        awaitStarted(LaunchActivity::class.java)
        assertTrue(signedIn())
    }
}
