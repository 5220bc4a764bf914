/*
 * Runs the signed-in main screen and checks its tab bar. Each tab keeps the same fragment instance
 * across switches. The coaching tab stays hidden for a driver and appears for a coach manager once
 * the report team has loaded. Starting the screen pushes the profile and push token to the fake
 * server and raises a forced-upgrade dialog. Tests change server.store() records before the screen
 * starts, so its startup requests see the changes, and use waitFor to poll until the asynchronous
 * work has landed.
 */
package com.zenlara.mentor.lite.tabs

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.fragment.DashboardFragment
import com.zenlara.mentor.lite.ui.fragment.PlaylistFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MainScreenTest : TabsAppTest() {

    private fun shown(main: MainScreenActivity) = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun tabsKeepOneFragmentEachAndADriverHasNoCoachingTab() {
        val main = openMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.coaching_view).visibility)
        // Kept so the later assertSame can show that returning to the dashboard reuses this object
        // rather than building a new fragment.
        val dashboard = shown(main)
        assertTrue(dashboard is DashboardFragment)
        click(main, R.id.playlist_view)
        waitFor { shown(main) is PlaylistFragment }
        val playlist = shown(main)
        // Trends is visited between the two returns, so each return comes after a switch through a
        // third tab and not only a toggle between two.
        click(main, R.id.trends_view)
        click(main, R.id.dashboard_view)
        waitFor { shown(main) is DashboardFragment }
        assertSame(dashboard, shown(main))
        click(main, R.id.playlist_view)
        waitFor { shown(main) is PlaylistFragment }
        assertSame(playlist, shown(main))
    }

    @Test
    fun aCoachManagerWithAReportTeamHasTheCoachingTab() {
        val main = openMain(COACH_EMAIL, COACH_PASSWORD)
        // The tab bar is redrawn on the next switch once the report team has loaded.
        waitFor { SessionManager.getInstance().predefinedCircleList != null }
        click(main, R.id.dashboard_view)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.coaching_view).visibility)
    }

    @Test
    fun onResumeTheMainScreenSyncsEntitlementsLocaleAndPushTokenAndChecksForAnUpgrade() {
        // Raised before sign-in and before the screen starts, so the upgrade check run on startup
        // sees it and shows the force-upgrade dialog checked below.
        server.store().records("appVersions")[0].addProperty("minimumVersion", "99.0")
        signIn()
        val driver = server.store().user(DRIVER_EMAIL)
        driver.getAsJsonObject("entitlements").addProperty("dvir", "FALSE")
        // Built directly instead of through openMain, because signIn has already run above and
        // this test does not wait for the dashboard's score bar before its checks.
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        // Both records are written only by the screen's startup calls; "1001" is matched as the
        // userId string the fake server stores for the device token.
        waitFor { driver.has("appProfile") && server.store().records("deviceTokens").any { it.get("userId").asString == "1001" } }
        // The profile carries the JVM's default zone id, so this holds whatever zone the test
        // machine runs in.
        assertEquals(java.util.TimeZone.getDefault().id, driver.getAsJsonObject("appProfile").get("timezone").asString)
        waitFor { !EntitlementManager.getInstance().isDvcrEnabled }
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == main.getString(R.string.force_upgrade_message) }

        // Update opens the store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the activity start posted by the button click has happened
        // before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data!!.scheme)
    }
}
