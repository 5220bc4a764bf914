/*
 * Checks that the coach's Coaching tab lists exactly one driver and that tapping that row starts
 * the session detail screen with E1001 as its eid extra. Only the started intent is checked; the
 * detail screen itself is not built.
 */
package com.zenlara.mentor.lite.coaching

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CoachingTabTest : CoachingAppTest() {

    @Test
    fun coachingTabListsTheReportDriverAndOpensHisSessions() {
        val main = openCoachingTab()
        val list = main.findViewById<RecyclerView>(R.id.coaching_member_list)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Dana Driver", row.findViewById<TextView>(R.id.coaching_member_name).text.toString())

        row.performClick()
        assertEquals("E1001", started(main, CoachingSessionDetailActivity::class.java)!!.getStringExtra("eid"))
    }
}
