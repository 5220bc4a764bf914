package com.zenlara.mentor.lite.tabs

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.fragment.EmptyContentFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class EmptyContentTest : TabsAppTest() {

    /**
     * What a pull ends in once the spinner has settled: refreshing, and the refresh listener told.
     * (The settle animation doesn't run without drawing, so the listener is called directly.)
     */
    private fun pull(view: SwipeRefreshLayout) {
        view.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pullingTheEmptyTrendsScreenReloadsTheScoresFromTheServer() {
        val main = openMain()
        main.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, EmptyContentFragment.newInstance(MainScreenActivity.EmptyContentType.TRENDS))
            .commitNow()
        assertEquals(main.getString(R.string.no_trips_trends), main.findViewById<TextView>(R.id.content_tv).text.toString())

        // Meanwhile the driver's braking score changes on the server.
        server.store().user("driver@example.com").getAsJsonObject("scores").addProperty("BRAKING", 95)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        pull(swipe)
        waitFor { !swipe.isRefreshing && SessionManager.getInstance().driverScoreList!!.scores!!.first { it.category == ScoreCategory.BRAKING }.value == 95 }
    }
}
