package com.zenlara.mentor.lite.coaching

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class CoachingTabTest : AppTest() {

    @Test
    fun coachingTabListsTheReportDriverAndOpensHisSessions() {
        signIn(COACH_EMAIL, COACH_PASSWORD)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        waitFor { SessionManager.getInstance().predefinedCircleList != null }
        main.findViewById<View>(R.id.coaching_view).performClick()
        waitFor { main.findViewById<RecyclerView>(R.id.coaching_member_list)?.findViewHolderForAdapterPosition(0) != null }
        val list = main.findViewById<RecyclerView>(R.id.coaching_member_list)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Dana Driver", row.findViewById<TextView>(R.id.coaching_member_name).text.toString())

        row.performClick()
        val started = nextStarted(main)!!
        assertEquals(CoachingSessionDetailActivity::class.java.name, started.component!!.className)
        assertEquals("E1001", started.getStringExtra("eid"))
    }
}
