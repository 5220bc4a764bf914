/*
 * Checks the two tours: the quick tour shown after a first sign-in, paged through until the main
 * screen starts and reached again after a restart, and the what's-new tour opened directly, whose
 * page count must match shortQuickTour.
 */
package com.zenlara.mentor.lite.login

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.NewFeatureQuickTourActivity
import com.zenlara.mentor.lite.ui.activity.QuickTourActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TourTest : LoginTestBase() {

    @Test
    fun quickTourOnFirstStartLeadsToMainScreenOnce() {
        typeAndSignIn(loginScreen(), DRIVER_EMAIL, DRIVER_PASSWORD)
        openNext(LaunchActivity::class.java)
        val tour = openNext(QuickTourActivity::class.java)
        // One press per page; the press on the last page is expected to leave the tour.
        repeat(tour.findViewById<ViewPager>(R.id.viewpager).adapter!!.count) { click(tour, R.id.btn_next) }
        awaitStarted(MainScreenActivity::class.java)

        restartApp()
        startApp()
        awaitStarted(MainScreenActivity::class.java)
    }

    @Test
    fun whatsNewPagesThroughToMainScreen() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewFeatureQuickTourActivity::class.java)
            .putExtra("ignore_first_page", true)
        val whatsNew = open<NewFeatureQuickTourActivity>(intent)
        val pages = whatsNew.findViewById<ViewPager>(R.id.new_feature_quick_tour_viewpager).adapter!!.count
        assertEquals(NewFeatureQuickTourActivity.shortQuickTour.size, pages)
        repeat(pages) { click(whatsNew, R.id.new_quick_tour_next_button) }
        awaitStarted(MainScreenActivity::class.java)
    }
}
