/*
 * Checks both ways into the event list screen: the road risk counter on a driver's coaching
 * insights, and the collision ribbon on the driver's own dashboard. Each tap sits inside waitFor
 * and is repeated until an EventDetailActivity intent appears. The screen is then built from that
 * intent, and its event_container holds one row per event, with a header and a description.
 */
package com.zenlara.mentor.lite.coaching

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class EventDetailTest : CoachingAppTest() {

    @Test
    fun aDriversRoadRiskCounterOpensItsEvents() {
        val detail = openDriverSessions()
        detail.findViewById<View>(R.id.coaching_chart_tab).performClick()
        waitFor { detail.findViewById<TextView>(R.id.num_road_risk)?.text?.toString() == "2" }
        // The counter opens the events once the insights tab's view model has them too.
        var intent: Intent? = null
        waitFor {
            // Clicking on every pass is what lets a tap that came too early be retried.
            detail.findViewById<View>(R.id.road_risk_view).performClick()
            intent = started(detail, EventDetailActivity::class.java)
            intent != null
        }
        // The screen lists the summary the insights tab cached.
        waitFor { SessionManager.getInstance().getUserDriverIndexCompanyPointEventSummery(intent!!.getStringExtra(EventDetailActivity.EID_KEY)!!)?.isNotEmpty() == true }

        val events = Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
        val rows = events.findViewById<LinearLayout>(R.id.event_container)
        assertEquals(2, rows.childCount)
        // Compared as a set, so the order of the two rows does not matter.
        val headers = (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.event_header).text.toString() }.toSet()
        assertEquals(setOf("VRM-1", "VRM-2"), headers)
        events.findViewById<View>(R.id.close_icon).performClick()
        // The close icon finishes the screen.
        assertTrue(events.isFinishing)
    }

    @Test
    fun theDashboardCollisionRibbonOpensTheDriversOwnEvents() {
        signIn(DRIVER_EMAIL, DRIVER_PASSWORD)
        // No coaching screens are involved here: the driver signs in and the ribbon sits on the
        // main screen.
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        // The ribbon opens the events once the dashboard has the driver's event summary.
        var opened: Intent? = null
        waitFor {
            main.findViewById<View>(R.id.collision_part).performClick()
            opened = started(main, EventDetailActivity::class.java)
            opened != null
        }
        val events = Robolectric.buildActivity(EventDetailActivity::class.java, opened).setup().get()
        val rows = events.findViewById<LinearLayout>(R.id.event_container)
        // The driver's own summary holds a single collision event, unlike the two road risk events
        // on the coach's side.
        assertEquals(1, rows.childCount)
        assertEquals("COL-1", rows.getChildAt(0).findViewById<TextView>(R.id.event_header).text.toString())
        assertEquals("Rear-end collision in a car park", rows.getChildAt(0).findViewById<TextView>(R.id.event_description).text.toString())
    }
}
