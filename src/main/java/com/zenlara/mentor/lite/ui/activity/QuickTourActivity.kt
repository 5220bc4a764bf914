/*
 * Runs an onboarding carousel of layout pages in a ViewPager, with Next and Skip buttons. The page
 * set is chosen once in the companion from the circle and coaching entitlements and is handed to
 * QuickTourPagerAdapter. When the is_from_dashboard extra is true, the current page is saved in
 * SessionManager so a later launch resumes there. Finishing the tour, skipping or pausing then
 * starts either NewFeatureQuickTourActivity or MainScreenActivity in a fresh task.
 * gotToNextActivity clears isFromLaunchActivity, so the onPause that follows its own finish does
 * not start a second activity.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.adapter.QuickTourPagerAdapter
import com.google.android.material.tabs.TabLayout

class QuickTourActivity : EdBaseActivity() {
    private var indexOfTour: Int = 0
    private lateinit var skipBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Holds the is_from_dashboard extra; when true it enables saving the tour index and moving to
     * the next screen on exit.
     */
    private var isFromLaunchActivity: Boolean = false
    /**
     * Read once in onCreate; when true, completing the tour leads to the new-feature tour instead
     * of the main screen, while Skip always passes false.
     */
    private var newFeatureEnabled = false

    companion object {
        /**
         * Builds the launch intent; the boolean is read back in onCreate under the same
         * "is_from_dashboard" key.
         */
        fun getQuickTourIntent(context: Activity, isFromDashboard: Boolean): Intent {
            val intent = Intent(context, QuickTourActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("is_from_dashboard", isFromDashboard)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Full page order; each variant below drops the circles page, the coaching and
         * drivers-to-alert pages, or both.
         */
        val insightQuickTour: Array<Int> =
            arrayOf(
                R.layout.quicktour_dashboard,
                R.layout.quicktour_event_category,
                R.layout.quicktour_circles,
                R.layout.quicktour_coaching,
                R.layout.quicktour_drivers_to_alert,
                R.layout.quicktour_playlist,
                R.layout.quicktour_trends
            )

        val insightQuickTourWithNoCircle: Array<Int> =
            arrayOf(
                R.layout.quicktour_dashboard,
                R.layout.quicktour_event_category,
                R.layout.quicktour_coaching,
                R.layout.quicktour_drivers_to_alert,
                R.layout.quicktour_playlist,
                R.layout.quicktour_trends
            )

        val insightQuickTourWithNoCoaching: Array<Int> =
            arrayOf(
                R.layout.quicktour_dashboard,
                R.layout.quicktour_event_category,
                R.layout.quicktour_circles,
                R.layout.quicktour_playlist,
                R.layout.quicktour_trends
            )

        val insightQuickTourWithNoCoachingAndNoCircle: Array<Int> =
            arrayOf(
                R.layout.quicktour_dashboard,
                R.layout.quicktour_event_category,
                R.layout.quicktour_playlist,
                R.layout.quicktour_trends
            )

        /**
         * Shared by every instance and set by the init block below only when the companion is
         * first initialized, so entitlement changes later in the process leave it as it is.
         */
        var data: Array<Int> = insightQuickTour

        /**
         * Example: circles disabled and coaching enabled selects insightQuickTourWithNoCircle,
         * which has six pages.
         */
        init {
            data =
                if (!EntitlementManager.getInstance().isCircleEnable &&
                    !EntitlementManager.getInstance().isVrmCoachManagerEnabled
                )
                    insightQuickTourWithNoCoachingAndNoCircle
                else if (!EntitlementManager.getInstance().isCircleEnable)
                    insightQuickTourWithNoCircle
                else if (!EntitlementManager.getInstance().isVrmCoachManagerEnabled)
                    insightQuickTourWithNoCoaching
                else
                    insightQuickTour
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_tour)
        isFromLaunchActivity = intent.getBooleanExtra("is_from_dashboard", false)
        newFeatureEnabled = SessionManager.getInstance().shouldShowWhatIsNewFeatures()
        initViewResources()
        initInteraction()
    }

    private fun initViewResources() {
        skipBtn = findViewById(R.id.btn_skip)
        nextBtn = findViewById(R.id.btn_next)
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager.adapter = QuickTourPagerAdapter(this, data)
        tabLayout.setupWithViewPager(viewPager)
        if (isFromLaunchActivity) {
            indexOfTour = SessionManager.getInstance().getQuickTourIndex()
            // A saved index past the current page set restarts at page 0; with four pages, a saved
            // 6 becomes 0.
            if (indexOfTour > data.size - 1) {
                indexOfTour = 0
            }
            viewPager.currentItem = indexOfTour
        }
        // Keeps indexOfTour in step with swipes, so Next continues from the page on screen.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Left unused
            }

            override fun onPageSelected(position: Int) {
                indexOfTour = position
                if (isFromLaunchActivity) {
                    SessionManager.getInstance().setQuickTourIndex(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Left unused
            }
        })
    }

    private fun initInteraction() {
        nextBtn.setOnClickListener { increaseIndex() }
        skipBtn.setOnClickListener {
            if (isFromLaunchActivity) {
                // Saves the last page index, so a later launch of the tour opens on its final
                // page.
                SessionManager.getInstance().setQuickTourIndex(data.size - 1)
                gotToNextActivity(false)
            }
            finish()
        }
    }

    private fun increaseIndex() {
        // With four pages, Next moves through indexes 0 to 3, and pressing it on index 3 leaves
        // the tour.
        if (indexOfTour < data.size - 1) {
            indexOfTour++
            viewPager.setCurrentItem(indexOfTour, true)
        } else {
            if (isFromLaunchActivity) {
                gotToNextActivity(newFeatureEnabled)
            }
            finish()
        }
    }

    /**
     * Any pause while isFromLaunchActivity is still true moves on to the next screen and finishes
     * the tour.
     */
    override fun onPause() {
        super.onPause()
        if (isFromLaunchActivity) {
            gotToNextActivity(newFeatureEnabled)
            finish()
        }
    }

    /**
     * Chooses the target screen, clears isFromLaunchActivity before starting it so the onPause
     * that follows doesn't forward again, and finishes.
     */
    private fun gotToNextActivity(shouldShowNewFeature: Boolean) {
        var reIntent: Intent
        if (shouldShowNewFeature)
            reIntent = Intent(this, NewFeatureQuickTourActivity::class.java)
        else
            reIntent = Intent(this, MainScreenActivity::class.java)
        if (shouldShowNewFeature)
            // Only the new-feature tour receives this extra; how it is used is decided by that
            // activity.
            reIntent.putExtra("ignore_first_page", true)
        isFromLaunchActivity = false
        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the next screen can't
        // return to the tour.
        reIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(reIntent)
        finish()
    }
}
