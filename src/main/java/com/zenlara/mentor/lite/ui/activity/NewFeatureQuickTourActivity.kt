/*
 * Shows a swipeable tour of layout pages in a ViewPager with a TabLayout page indicator, then
 * sends the user to MainScreenActivity. onCreate reads the "ignore_first_page" extra before
 * building the views, because that flag picks which page array the adapter gets. A page-change
 * listener keeps indexOfTour in step with the shown page, so the Next button always advances from
 * where the user is. On the last page, Next works like Skip: it clears the task and opens the main
 * screen. callWebView implements the adapter's interface and opens a web view activity for a given
 * URL and title.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.adapter.NewFeatureQuickTourPagerAdapter
import com.google.android.material.tabs.TabLayout
import org.apache.log4j.Logger

class NewFeatureQuickTourActivity : EdBaseActivity(),
    NewFeatureQuickTourPagerAdapter.NewFeatureAdaptorInterface {
    val logger: Logger = Logger.getLogger(NewFeatureQuickTourActivity::class.java.simpleName)
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var skipBtn: Button
    private lateinit var nextBtn: Button
    private var indexOfTour = 0
    private lateinit var data: Array<Int>
    private var shouldMissFirstPage = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_feature_quick_tour_layout)
        // Has to be read before initViewResources, which uses it to choose the page array.
        shouldMissFirstPage = intent.getBooleanExtra("ignore_first_page", false)
        initViewResources()
        initInteraction()
        // Runs on every creation of this activity, including recreation by the system.
        SessionManager.getInstance().setWhatsNewWasDisplayed()
    }

    private fun initViewResources() {
        skipBtn = findViewById(R.id.new_feature_quick_tour_skip_button)
        nextBtn = findViewById(R.id.new_quick_tour_next_button)
        viewPager = findViewById(R.id.new_feature_quick_tour_viewpager)
        tabLayout = findViewById(R.id.new_trend_tab_layout)

        // With the flag set, shortQuickTour (five pages, starting at page2) is shown; otherwise
        // all six pages of fleetQuickTour are shown.
        data = if (shouldMissFirstPage)
            shortQuickTour
        else
            fleetQuickTour

        val adapter = NewFeatureQuickTourPagerAdapter(
            this,
            data,
            false
        )
        viewPager.adapter = adapter

        // Builds one tab per adapter page, so the indicator length follows the chosen array.
        tabLayout.setupWithViewPager(viewPager)
        // Updates indexOfTour on every page change, whether from a swipe, a tab tap or
        // setCurrentItem. Without this, Next would count from a stale index after a swipe.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                indexOfTour = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // leave it blank for now
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // leave it blank for now
            }

        })
    }

    private fun initInteraction() {
        nextBtn.setOnClickListener {
            increaseIndex()
        }
        skipBtn.setOnClickListener {
            handleFinished()
        }
    }

    override fun callWebView(url: String, pageTitle: String) {
        logger.info("Starting web view for $url, and page:$pageTitle")
        startActivity(
            EdWebViewActivity.getWebViewActivityIntentForURLWithNoOverrideWebView(
                this,
                url,
                pageTitle
            )
        )
    }

    private fun increaseIndex() {
        // Example: with six pages the last index is 5. From index 4, Next moves to page 5. From
        // index 5, Next finishes the tour.
        if (indexOfTour < data.size - 1) {
            indexOfTour += 1
            viewPager.setCurrentItem(indexOfTour, true)
        } else {
            handleFinished()
        }
    }

    private fun handleFinished() {
        val intent = Intent(this, MainScreenActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back on the main
        // screen cannot return to the tour.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Layout resource IDs, one per tour page, in the order they are displayed.
         */
        val fleetQuickTour = arrayOf(
            R.layout.new_feature_page1,
            R.layout.new_feature_page2,
            R.layout.new_feature_page3,
            R.layout.new_feature_page4,
            R.layout.new_feature_page5,
            R.layout.new_feature_page6
        )

        val shortQuickTour = arrayOf(
            R.layout.new_feature_page2,
            R.layout.new_feature_page3,
            R.layout.new_feature_page4,
            R.layout.new_feature_page5,
            R.layout.new_feature_page6
        )
    }
}
