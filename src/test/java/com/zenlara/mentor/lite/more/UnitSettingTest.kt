/*
 * Switches the distance unit in the unit settings screen and checks the label the More tab shows.
 * The tab starts at mi. Each pick is followed by back and a pause and resume of the main screen,
 * so the tab reads the unit again. The second test checks that km is kept across logging out and
 * opening the More tab again.
 */
package com.zenlara.mentor.lite.more

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.UnitSettingActivity
import org.junit.Assert.assertEquals
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UnitSettingTest : MoreTestBase() {

    @Test
    fun kilometresAndMilesChangeTheUnitShown() {
        val main = openMore()
        // Looks up the label each time it is called, so each call reads the text as it is after
        // the latest resume.
        val unit = { main.get().findViewById<TextView>(R.id.unit_text).text.toString() }
        // The driver's company measures in miles until the driver picks a unit.
        assertEquals("mi", unit())

        // km is picked before mi, so each step really changes the label: mi, then km, then back to
        // mi.
        for ((row, shown) in listOf(R.id.km_view to "km", R.id.mi_view to "mi")) {
            main.get().findViewById<View>(R.id.unit_item).performClick()
            val units = openStarted(UnitSettingActivity::class.java)
            units.findViewById<View>(row).performClick()
            units.findViewById<View>(R.id.back_button).performClick()
            // Pausing and resuming the main screen is what makes the More tab show the new unit;
            // without it the label could still hold the old value.
            main.pause().resume()
            assertEquals(shown, unit())
        }
    }

    @Test
    fun thePickedUnitStaysAfterLoggingOut() {
        val main = openMore()
        main.get().findViewById<View>(R.id.unit_item).performClick()
        val units = openStarted(UnitSettingActivity::class.java)
        units.findViewById<View>(R.id.km_view).performClick()
        units.findViewById<View>(R.id.back_button).performClick()
        main.get().findViewById<View>(R.id.logout_more).performClick()
        // Moves the main looper's clock six seconds ahead, so delayed work started by the logout
        // runs before the More tab is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals("km", openMore().get().findViewById<TextView>(R.id.unit_text).text.toString())
    }
}
