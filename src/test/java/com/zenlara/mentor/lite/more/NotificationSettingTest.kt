/*
 * Checks the circle-notification switch from end to end. Turning it off must reach both the
 * server's user record and the local session. The off state must come back after restartApp in a
 * newly built settings screen. Turning it back on with no network must leave it off.
 */
package com.zenlara.mentor.lite.more

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.NotificationSettingActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationSettingTest : MoreTestBase() {

    @Test
    fun circleNotificationsOffIsSavedAndReadBackAfterARestart() {
        val main = openMore().get()
        main.findViewById<View>(R.id.notification_view).performClick()
        val settings = openStarted(NotificationSettingActivity::class.java)
        val switch = settings.findViewById<SwitchCompat>(R.id.circle_notification_switch)
        assertTrue(switch.isChecked)

        switch.performClick()
        // Reads key "1" of the user's messageSettings from the server on every call, so waitFor
        // sees the saved value as soon as it lands.
        val circleSetting = { server.store().user(DRIVER_EMAIL).getAsJsonObject("messageSettings").get("1").asBoolean }
        // Both the server copy and the SessionManager copy must read false before the restart;
        // otherwise the read-back below could run before the save has finished.
        waitFor { !circleSetting() && !SessionManager.getInstance().getCircleMessageEnabled() }

        restartApp()
        val again = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        val offSwitch = again.findViewById<SwitchCompat>(R.id.circle_notification_switch)
        assertFalse(offSwitch.isChecked)

        // Turning it on without a network fails, so it stays off, as on the server.
        shadowOf(again.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        offSwitch.performClick()
        // performClick first flips the SwitchCompat on, so waiting for it to read off again shows
        // that the failed save was undone on screen.
        waitFor { !offSwitch.isChecked }
        assertFalse(SessionManager.getInstance().getCircleMessageEnabled())
    }
}
