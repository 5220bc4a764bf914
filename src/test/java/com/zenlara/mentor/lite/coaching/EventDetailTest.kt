package com.zenlara.mentor.lite.coaching

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class EventDetailTest : CoachingAppTest() {

    @Test
    fun aDriversRoadRiskCounterOpensItsEvents() {
        val detail = openDriverSessions()
        detail.findViewById<View>(R.id.coaching_chart_tab).performClick()
        waitFor { detail.findViewById<TextView>(R.id.num_road_risk)?.text?.toString() == "2" }
        detail.findViewById<View>(R.id.road_risk_view).performClick()

        val events = Robolectric.buildActivity(EventDetailActivity::class.java, nextStarted(detail)).setup().get()
        val rows = events.findViewById<LinearLayout>(R.id.event_container)
        assertEquals(2, rows.childCount)
        val headers = (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.event_header).text.toString() }.toSet()
        assertEquals(setOf("VRM-1", "VRM-2"), headers)
        events.findViewById<View>(R.id.close_icon).performClick()
        assertEquals(true, events.isFinishing)
    }
}
