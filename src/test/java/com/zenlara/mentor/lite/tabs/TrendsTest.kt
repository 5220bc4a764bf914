/*
 * Opens the trends tab and checks both charts. The top chart shows twelve monthly scores, and the
 * bottom chart shows monthly event counts for the category picked in the spinner. The driver index
 * button swaps the top chart to the index series. monthlyCounts builds the expected bottom series
 * from events given as days ago, so the expectation follows the date the test runs on.
 */
package com.zenlara.mentor.lite.tabs

import android.widget.Spinner
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.custom.NewLineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TrendsTest : TabsAppTest() {

    private fun values(main: MainScreenActivity, id: Int): List<Float> {
        val set = main.findViewById<NewLineChart>(id).lineData.getDataSetByIndex(0)
        return (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    /** Twelve monthly counts, oldest first, of events that happened the given days ago. */
    private fun monthlyCounts(vararg daysAgo: Long): List<Float> {
        val counts = FloatArray(12)
        val thisMonth = LocalDate.now().withDayOfMonth(1)
        // Each event goes into slot 11 minus its month's distance from this month. For example,
        // run on 15 March, 40 days ago is 4 February, which is one month back, so slot 10 gains
        // one. An event more than eleven months back would give a negative index and throw.
        for (d in daysAgo) counts[11 - ChronoUnit.MONTHS.between(LocalDate.now().minusDays(d).withDayOfMonth(1), thisMonth).toInt()]++
        return counts.toList()
    }

    @Test
    fun trendsDrawTheTwelveMonthScoresAndTheEventCountsByCategory() {
        val main = openMain()
        // Both data sets must be loaded before the tab opens, since the charts are drawn from
        // these SessionManager fields.
        waitFor { SessionManager.getInstance().driverHistorySummaryEventMap != null && SessionManager.getInstance().currentUserTwelveMonthDriverIndexScore != null }
        click(main, R.id.trends_view)
        waitFor { main.findViewById<NewLineChart>(R.id.line_chart_bottom)?.lineData != null }

        val points = values(main, R.id.line_chart_top)
        assertEquals(12, points.size)
        assertEquals(24f, points.last())
        // The latest month is selected on arrival.
        assertTrue(main.findViewById<NewLineChart>(R.id.line_chart_top).valuesToHighlight())
        // Seed events: collision 40 days ago, incident 12, license 200 (road risk is not counted).
        assertEquals(monthlyCounts(40, 12, 200), values(main, R.id.line_chart_bottom))

        // Position 1 keeps only collisions, so the expected series holds just the event from 40
        // days ago.
        main.findViewById<Spinner>(R.id.chart_type_selector).setSelection(1)
        waitFor { values(main, R.id.line_chart_bottom) == monthlyCounts(40) }

        click(main, R.id.driver_index_button)
        // Twelve monthly index values, oldest first; the last two, 2.6 then 2.4, are the fall the
        // score bar detail screen reports.
        assertEquals(listOf(2.9f, 3.2f, 3.0f, 2.7f, 2.3f, 2.5f, 2.8f, 3.1f, 2.9f, 2.2f, 2.6f, 2.4f), values(main, R.id.line_chart_top))
    }
}
