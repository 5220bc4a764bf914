/*
 * Signs in as the coach and opens the drivers-to-alert screen from the dashboard's
 * require-coaching button. The coaching tab must list one driver whose row opens
 * CoachingSessionDetailActivity with that driver's eid; the e-learning and licence tabs then
 * refill the same RecyclerView with their own rows.
 */
package com.zenlara.mentor.lite.circles

import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.DriversToAlertActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class DriversToAlertTest : CircleAppTest() {

    @Test
    fun coachManagersListsComeFromTheReportTeam() {
        signIn(COACH_EMAIL, COACH_PASSWORD)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        waitFor { SessionManager.getInstance().predefinedCircleList != null }
        click(main, R.id.require_coaching)
        val alert = Robolectric.buildActivity(DriversToAlertActivity::class.java, nextStarted(main)).setup().get()
        val list = alert.findViewById<RecyclerView>(R.id.driver_alert_recycler_view)
        // Exactly one row must appear before rowTexts scrolls each position into view to read it.
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf(DRIVER_NAME), rowTexts(list, R.id.coaching_member_name))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val session = nextStarted(alert)!!
        assertEquals(CoachingSessionDetailActivity::class.java.name, session.component!!.className)
        assertEquals("E1001", session.getStringExtra("eid"))

        // Dana has finished 2 of her 4 courses.
        click(alert, R.id.elearning_tab)
        // Read right after the tab click with no wait on the data, unlike the licence tab below.
        assertEquals(listOf("2"), rowTexts(list, R.id.coaching_member_score))
        // Dana's licence check is not valid.
        click(alert, R.id.license_tab)
        // Polled until the driver's row shows again under the licence tab.
        waitFor { rowTexts(list, R.id.coaching_member_name) == listOf(DRIVER_NAME) }
    }
}
