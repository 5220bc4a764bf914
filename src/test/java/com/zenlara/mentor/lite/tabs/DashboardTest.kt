/*
 * Checks the dashboard tab against the server's scores. First the company-points bars, their
 * colors and the switch to the driver index. Then the road-risk part of the rating kept in
 * SessionManager. Then what tapping an event ribbon does: open EventDetailActivity with that
 * event's extras, or show the zero-incidents alert when the server has no incident events.
 */
package com.zenlara.mentor.lite.tabs

import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity
import com.zenlara.mentor.lite.network.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Test

class DashboardTest : TabsAppTest() {

    @Test
    fun dashboardShowsTheServersScoresAndSwitchesToDriverIndex() {
        val main = openMain()
        // The driver's 12-month company points are 24 (yellow); company average 13, team 24.
        assertEquals("24.0", bar(main, R.id.you_bar).progressText)
        assertEquals("13.0", bar(main, R.id.bar_one).progressText)
        assertEquals("24.0", bar(main, R.id.bar_two).progressText)
        val yellow = ContextCompat.getColor(main, R.color.dark_yellow)
        assertEquals(yellow, bar(main, R.id.you_bar).reachedColor)
        assertEquals(yellow, (main.findViewById<TextView>(R.id.you_score_bar).background as ColorDrawable).color)

        // Selecting the driver index redraws the same three bars with other values: 24.0 and 13.0
        // become 2.4 and 2.0.
        click(main, R.id.driver_index_selected)
        assertEquals("2.4", bar(main, R.id.you_bar).progressText)
        assertEquals("2.0", bar(main, R.id.bar_one).progressText)
        assertEquals("2.4", bar(main, R.id.bar_two).progressText)

        // The road risk part carries its points and its violation codes apart.
        waitFor { SessionManager.getInstance().driverActiveEventRating != null }
        // The rating arrives after the screen opens, hence the wait; points and violation codes
        // are separate fields of the road-risk model.
        val roadRisk = SessionManager.getInstance().driverActiveEventRating!!.driverActiveEventRatingRoadRiskModel
        assertEquals("6.0", roadRisk.points)
        assertEquals("VRM-1,VRM-2", roadRisk.violationsCode)
    }

    @Test
    fun aRibbonOpensItsEventDetailOrTheZeroAlert() {
        // Incident events are dropped from the server before the tab opens, so the incident ribbon
        // has nothing to open.
        server.store().records("events").removeIf { it.get("type").asString == "incident" }
        val main = openMain()
        // The ribbons are clicked only once SessionManager holds event E1001 in its summary event
        // map.
        waitFor { SessionManager.getInstance().driverSummaryEventMap?.get("E1001") != null }

        click(main, R.id.collision_part)
        val started = nextStarted(main)!!
        assertEquals(EventDetailActivity::class.java.name, started.component!!.className)
        assertEquals("collision", started.getStringExtra("type"))
        assertEquals("E1001", started.getStringExtra("eid"))
        // The CompanyCode extra must be true for an event opened from the dashboard.
        assertTrue(started.getBooleanExtra("CompanyCode", false))

        click(main, R.id.incident_part)
        // With no incident events, the incident ribbon opens no screen but shows the
        // zero_incidents alert.
        assertEquals(main.getString(R.string.zero_incidents), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
