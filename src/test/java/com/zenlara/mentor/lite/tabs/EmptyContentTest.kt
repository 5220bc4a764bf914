package com.zenlara.mentor.lite.tabs

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.fragment.EmptyContentFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class EmptyContentTest : TabsAppTest() {

    private fun pull(view: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in listOf(60f, 300f, 900f)) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 900f, 0))
    }

    @Test
    fun pullingTheEmptyTrendsScreenReloadsFromTheServer() {
        val main = openMain()
        val badge = main.findViewById<NumberIndicator>(R.id.playlist_indicator).findViewById<TextView>(R.id.valueTextView)
        waitFor { badge.text.toString() == "2" }
        main.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, EmptyContentFragment.newInstance(MainScreenActivity.EmptyContentType.TRENDS))
            .commitNow()
        waitFor { main.findViewById<TextView>(R.id.content_tv)?.text?.toString() == main.getString(R.string.no_trips_trends) }

        // Meanwhile the driver finishes a course.
        server.store().user("driver@example.com").getAsJsonArray("courses")[2].asJsonObject.addProperty("completedOn", "2026-02-01")
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        pull(swipe)
        assertEquals(true, swipe.isRefreshing)
        waitFor { !swipe.isRefreshing && badge.text.toString() == "1" }
    }
}
