/*
 * Checks the circle settings screen, reached from a circle's detail: renaming, turning off score
 * sharing and leaving. Each change is confirmed both in the server's store and in the screens
 * already open. circle() and mySetting() read the stored seed circle c1 and its member entry with
 * userId 1001.
 */
package com.zenlara.mentor.lite.circles

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.CircleSettingActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class CircleSettingTest : CircleAppTest() {

    private fun circle(): JsonObject = server.store().find("circles", "id", "c1")!!

    /**
     * Null once that member is no longer listed, which is how leaving is detected.
     */
    private fun mySetting(): Int? = circle().getAsJsonArray("members").map { it.asJsonObject }
        .firstOrNull { it.get("userId").asString == "1001" }?.get("setting")?.asInt

    @Test
    fun renameSharingAndLeaveChangeTheServerAndTheDashboard() {
        val main = openDashboard(DRIVER_EMAIL, DRIVER_PASSWORD)
        val detail = openCircle(main, SEED_CIRCLE)
        click(detail, R.id.edit_tv)
        val settings = Robolectric.buildActivity(CircleSettingActivity::class.java, nextStarted(detail)).setup().get()
        // The expected text is the string resource with the seed circle's code filled in, so it
        // follows any change to that resource.
        assertEquals(settings.getString(R.string.circle_invite_code, "RW4K9Q"), settings.findViewById<TextView>(R.id.circle_code).text.toString())

        settings.findViewById<EditText>(R.id.circle_name_etv).setText("Road Runners")
        click(settings, R.id.save_name_btn)
        // The rename must reach the stored circle, the open detail's title and the dashboard,
        // which then lists only the new name.
        waitFor { circle().get("name").asString == "Road Runners" }
        waitFor { detail.findViewById<TextView>(R.id.circle_title).text.toString() == "Road Runners" }
        waitFor { dashboardCircles(main) == listOf("Road Runners") }

        settings.findViewById<Switch>(R.id.share_switch).performClick()
        waitFor { mySetting() == 0 }

        click(settings, R.id.leave_btn)
        // Leaving asks for confirmation; the positive button of the newest alert dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { settings.isFinishing }
        assertEquals(null, mySetting())
        // Other members remain, so leaving removes this member, not the circle.
        assertFalse(circle().getAsJsonArray("members").isEmpty)
        // The app goes back to the dashboard, which no longer lists the circle.
        waitFor { SessionManager.getInstance().circleList?.isEmpty() == true }
        waitFor { dashboardCircles(main).isEmpty() }
        // Building a fresh dashboard from the intent settings started checks that a new one also
        // lists no circles.
        val back = nextStarted(settings)!!
        assertEquals(MainScreenActivity::class.java.name, back.component!!.className)
        assertEquals(emptyList<String>(), dashboardCircles(Robolectric.buildActivity(MainScreenActivity::class.java, back).setup().get()))
    }
}
