/*
 * Tests the hidden dev mode on the More tab: five taps on the version label and then five on the
 * toolbar title turn it on. Its entitlement overrides can hide vehicle inspection until dev mode
 * is switched off. The second test shows title taps do not count while another tab is shown.
 */
package com.zenlara.mentor.lite.more

import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.DebugActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DevModeTest : MoreTestBase() {

    @Test
    fun versionShowsDevModeTogglesAndItsOverridesChangeTheTab() {
        val main = openMore()
        val more = { id: Int -> main.get().findViewById<View>(id) }
        assertEquals("Version 2.11", (more(R.id.app_version_name) as TextView).text.toString())
        assertEquals(View.GONE, more(R.id.dev_mode_container).visibility)

        // Both runs of five taps come first, version label then title; isDev is checked only after
        // the title taps.
        repeat(5) { more(R.id.app_version_name).performClick() }
        repeat(5) { more(R.id.toolbar_middle_text).performClick() }
        assertTrue(SessionManager.getInstance().isDev)
        assertEquals(View.VISIBLE, more(R.id.dev_mode_container).visibility)

        // The driver's entitlements include vehicle inspection; the override takes it away.
        assertEquals(View.VISIBLE, more(R.id.dvcr_more).visibility)
        more(R.id.dev_mode_selector).performClick()
        val debug = openStarted(DebugActivity::class.java)
        debug.findViewById<Switch>(R.id.entitlement_switch).performClick()
        debug.findViewById<Switch>(R.id.dvir_switch).performClick()
        debug.findViewById<View>(R.id.update_entitlement_button).performClick()
        debug.finish()
        // Pausing and resuming the main screen, then draining pending work, is how the tab picks
        // up the overrides saved on the dev screen.
        main.pause().resume()
        waitFor { true }
        assertEquals(View.GONE, more(R.id.dvcr_more).visibility)

        // Dev mode off drops the overrides and fetches the server's entitlements again.
        more(R.id.dev_mode_selector).performClick()
        val again = openStarted(DebugActivity::class.java)
        again.findViewById<Switch>(R.id.dev_mode_switch).performClick()
        // Switching dev mode off closes the dev screen by itself, so the test waits for it to
        // finish instead of calling finish.
        waitFor { again.isFinishing }
        main.pause().resume()
        assertEquals(View.GONE, more(R.id.dev_mode_container).visibility)
        assertEquals(View.VISIBLE, more(R.id.dvcr_more).visibility)
    }

    @Test
    fun titleTapsOnAnotherTabLeaveDevModeAlone() {
        val main = openMore().get()
        repeat(5) { main.findViewById<View>(R.id.app_version_name).performClick() }
        main.findViewById<View>(R.id.trends_view).performClick()
        // Idling the looper lets the tab switch complete before the title is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        repeat(5) { main.findViewById<View>(R.id.toolbar_middle_text).performClick() }
        assertFalse(SessionManager.getInstance().isDev)
    }
}
