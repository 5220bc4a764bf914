/*
 * Checks the coaching session detail screen of the first driver. It covers the title, the
 * outstanding count and the session rows, with open work before completed work. On the chart tab
 * it checks the road risk and collision counters and whether the index chart received data. A
 * second test builds the screen with an eid that no circle holds and expects the internal_error
 * alert.
 */
package com.zenlara.mentor.lite.coaching

import android.content.Intent
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.lite.ui.custom.NewLineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CoachingSessionDetailTest : CoachingAppTest() {

    @Test
    fun sessionDetailListsTheInterventionsAndChartsTheInsights() {
        val detail = openDriverSessions()
        assertEquals("Dana Driver", detail.findViewById<TextView>(R.id.title).text.toString())
        // startsWith leaves the wording after the count unchecked.
        assertTrue(detail.findViewById<TextView>(R.id.coaching_outstanding).text.startsWith("1 outstanding"))
        // Open work first: the required one-to-one, then the completed review.
        val rows = sessionRows(detail)
        assertEquals(2, rows.childCount)
        assertEquals("Required", rows.getChildAt(0).findViewById<TextView>(R.id.status).text.toString())
        assertEquals("One-to-One Coaching", rows.getChildAt(0).findViewById<TextView>(R.id.outstanding_name).text.toString())
        assertEquals("Complete", rows.getChildAt(1).findViewById<TextView>(R.id.status).text.toString())

        detail.findViewById<android.view.View>(R.id.coaching_chart_tab).performClick()
        // The chart tab loads its insights asynchronously, so the counter is polled until it shows
        // the store's two road risk events.
        waitFor { detail.findViewById<TextView>(R.id.num_road_risk)?.text?.toString() == "2" }
        assertEquals("1", detail.findViewById<TextView>(R.id.num_collision).text.toString())
        // lineData stays null until the chart has been given data, so this wait fails if the chart
        // is never filled.
        waitFor { detail.findViewById<NewLineChart>(R.id.index_chart).lineData != null }
    }

    @Test
    fun aDriverMissingFromTheCirclesGetsTheErrorDialog() {
        // Loading the Coaching tab first fills the session's circle list, so the screen has
        // circles to search and the error comes from the unknown eid.
        openCoachingTab()
        val detail = Robolectric.buildActivity(CoachingSessionDetailActivity::class.java, Intent().putExtra("eid", "E-none")).setup().get()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == detail.getString(R.string.internal_error) }
    }
}
