/*
 * Opens single score screens directly with Robolectric, passing the extras each one reads. Most
 * tests first run openMain and wait for the SessionManager field the screen draws from, so the
 * screen finds the scores already loaded. open builds the Intent, and text and lastPlotted read
 * back what was drawn. The progress-dialog and information checks need no server data.
 */
package com.zenlara.mentor.lite.tabs

import android.content.Intent
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreMessage
import com.zenlara.mentor.lite.network.model.ScoreMessageType
import com.zenlara.mentor.lite.ui.activity.InformationActivity
import com.zenlara.mentor.lite.ui.activity.ProgressDialogActivity
import com.zenlara.mentor.lite.ui.activity.ScoreBarDetailActivity
import com.zenlara.mentor.lite.ui.activity.ScoreDescriptionActivity
import com.zenlara.mentor.lite.ui.custom.NewLineChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ScoreScreensTest : TabsAppTest() {

    /**
     * Reified so T's class is known at run time. Extras are typed Serializable so that putExtra
     * resolves to the Serializable overload for strings, booleans and Score alike.
     */
    private inline fun <reified T : android.app.Activity> open(vararg extras: Pair<String, java.io.Serializable>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The current month's value on the screen's twelve-month chart. */
    private fun lastPlotted(activity: android.app.Activity) =
        activity.findViewById<NewLineChart>(R.id.driver_index_chart).lineData.getDataSetByIndex(0).run { getEntryForIndex(entryCount - 1).y }

    @Test
    fun scoreDescriptionExplainsTheRiskOfTheCategorysRating() {
        openMain()
        // ScoreDescriptionActivity rates the category from this list, so opening it before the
        // list arrives would have no score to rate.
        waitFor { SessionManager.getInstance().driverScoreList != null }
        // Braking 79 is rated AVERAGE.
        val screen = open<ScoreDescriptionActivity>("score_category" to "BRAKING")
        assertEquals(screen.getString(R.string.medium_risk), text(screen, R.id.score_desorption_title))
    }

    @Test
    fun scoreBarDetailShowsThePointsTheirChangeAndTheEventCounts() {
        openMain()
        waitFor { SessionManager.getInstance().currentUserTwelveMonthDriverIndexScore != null }
        // true shows the company points view; the same screen with false, below, shows the driver
        // index.
        val screen = open<ScoreBarDetailActivity>("UserSelectedCompanyPoint" to true)
        // The event counts fill in after the screen opens, so the test polls for them before
        // reading any field.
        waitFor { text(screen, R.id.collision_value).isNotEmpty() }
        // 24 is the current points value, and it is also the last point on this screen's chart and
        // on the trends chart.
        assertEquals("24.0", text(screen, R.id.user_driver_index_score))
        // A positive change is shown with an explicit plus sign.
        assertEquals("+7.0 change over the last 30 days", text(screen, R.id.driver_index_value_over_30_days))
        assertEquals(listOf("1", "1", "1"), listOf(R.id.collision_value, R.id.license_value, R.id.incident_value).map { text(screen, it) })

        assertEquals(24f, lastPlotted(screen))

        // The driver index fell from 2.6 to 2.4; the change keeps its own minus sign.
        val index = open<ScoreBarDetailActivity>("UserSelectedCompanyPoint" to false)
        // The change is 2.4 − 2.6 = −0.2, and its minus sign comes from the value itself.
        assertEquals("-0.2 change over the last 30 days", text(index, R.id.driver_index_value_over_30_days))
        assertEquals(2.4f, lastPlotted(index))
    }

    @Test
    fun progressDialogListsTheScoresNegativeAndPositiveFeedback() {
        // Built in the test with no server involved; it reaches the screen as a serialized extra
        // under ProgressDialogActivity.youScore.
        val score = Score().apply {
            value = 700
            messages = listOf(ScoreMessage("HARD_BRAKING", ScoreMessageType.NEGATIVE_FEEDBACK), ScoreMessage("NO_SPEEDING", ScoreMessageType.POSITIVE_FEEDBACK))
        }
        val screen = open<ProgressDialogActivity>(ProgressDialogActivity.youScore to score)
        // Message codes are shown as readable text, HARD_BRAKING becoming "Hard braking". trim
        // drops whitespace around the list's text.
        assertEquals("Hard braking", text(screen, R.id.negative_feedback_list).trim())
        assertEquals("No speeding", text(screen, R.id.positive_feedback_list).trim())
        assertEquals("700", (screen.findViewById<com.zenlara.mentor.lite.custom.NumberProgressBar>(R.id.you_bar)).progressText)
    }

    @Test
    fun informationPutsTheSseDisclaimerFirst() {
        val screen = open<InformationActivity>("title" to "SSE")
        // The view's text is the two strings joined with nothing between them, the disclaimer
        // first, when the title extra is "SSE".
        assertEquals(screen.getString(R.string.sse_disclaimer) + screen.getString(R.string.excluded_from_fico_safe_driving_score), text(screen, R.id.mentor_logo))
    }
}
