/*
 * Exercises the create and join forms reached from the dashboard. submit() taps a dashboard
 * button, builds CreateJoinCircleActivity from the intent it started, types into the code field
 * and taps submit; callers then wait for the form to finish or for a dialog. The tests check that
 * a created circle is stored and opened by id, that a second account joins it by code, that
 * cancelling the progress dialog doesn't stop the create, and that bad codes are refused.
 */
package com.zenlara.mentor.lite.circles

import android.view.View
import android.widget.EditText
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import com.zenlara.mentor.lite.ui.activity.CreateJoinCircleActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class CreateJoinCircleTest : CircleAppTest() {

    /**
     * code_etv takes the circle name when creating and the invite code when joining.
     */
    private fun submit(main: MainScreenActivity, button: Int, text: String): CreateJoinCircleActivity {
        click(main, button)
        val form = Robolectric.buildActivity(CreateJoinCircleActivity::class.java, nextStarted(main)).setup().get()
        form.findViewById<EditText>(R.id.code_etv).setText(text)
        click(form, R.id.submit_btn)
        return form
    }

    @Test
    fun aCreatesACircleBJoinsItByCodeAndBothSeeItOnTheDashboard() {
        val a = openDashboard(DRIVER_EMAIL, DRIVER_PASSWORD)
        val create = submit(a, R.id.create_circle_btn, "Night Shift")
        waitFor { create.isFinishing }
        // The circle the server just made is found by name; its id and code drive the rest of the
        // test.
        val circle = server.store().find("circles", "name", "Night Shift")!!
        val detail = nextStarted(create)!!
        assertEquals(circle.get("id").asString, detail.getStringExtra(CircleDetailActivity.CIRCLE_ID))
        waitFor { "Night Shift" in dashboardCircles(a) }

        // restartApp drops the singletons but keeps preferences, unlike secondDevice, before the
        // second account signs in.
        restartApp()
        val b = openDashboard(COACH_EMAIL, COACH_PASSWORD)
        val join = submit(b, R.id.join_circle_btn, circle.get("code").asString)
        waitFor { join.isFinishing }
        assertEquals(circle.get("id").asString, nextStarted(join)!!.getStringExtra(CircleDetailActivity.CIRCLE_ID))
        // Two members: the creator and the account that joined.
        assertEquals(2, circle.getAsJsonArray("members").size())
        // The joining account lists the new circle ahead of its seed circle.
        waitFor { dashboardCircles(b) == listOf("Night Shift", SEED_CIRCLE) }
    }

    @Test
    fun aCircleCreatedAfterItsProgressDialogIsCancelledStillOpens() {
        val a = openDashboard(DRIVER_EMAIL, DRIVER_PASSWORD)
        click(a, R.id.create_circle_btn)
        val create = Robolectric.buildActivity(CreateJoinCircleActivity::class.java, nextStarted(a)).setup().get()
        create.findViewById<EditText>(R.id.code_etv).setText("Night Shift")
        create.findViewById<View>(R.id.submit_btn).performClick()
        // Cancelling the progress dialog right after submit must not drop the request: the form
        // still finishes and opens the stored circle's detail.
        ShadowDialog.getLatestDialog().cancel()
        waitFor { create.isFinishing }
        val circle = server.store().find("circles", "name", "Night Shift")!!
        assertEquals(circle.get("id").asString, nextStarted(create)!!.getStringExtra(CircleDetailActivity.CIRCLE_ID))
    }

    @Test
    fun aWrongOrShortCodeIsRefused() {
        val b = openDashboard(COACH_EMAIL, COACH_PASSWORD)
        val join = submit(b, R.id.join_circle_btn, "RW4K9QX")
        // The field takes 6 characters at most; the cut code is a real one the user already has.
        assertEquals("RW4K9Q", join.findViewById<EditText>(R.id.code_etv).text.toString())
        waitForDialog(join.getString(R.string.already_member_of_circle_message))

        join.findViewById<EditText>(R.id.code_etv).setText("ZZZ")
        click(join, R.id.submit_btn)
        // A 3-character code gets the invalid-code message, and the form stays open for another
        // try.
        waitForDialog(join.getString(R.string.invalid_circle_invite_code))
        assertTrue(!join.isFinishing)
    }
}
