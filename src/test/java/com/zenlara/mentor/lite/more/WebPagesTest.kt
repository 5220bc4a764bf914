/*
 * Opens the guide from the support list and the terms from the legal list, and checks that each
 * web screen loads its own page. The guide's title is checked too. The loaded address is read from
 * the WebView shadow's last loaded URL, so no page is really fetched.
 */
package com.zenlara.mentor.lite.more

import android.webkit.WebView
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.EdWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebPagesTest : MoreTestBase() {

    @Test
    fun guideAndTermsOpenWithTheirUrls() {
        val main = openMore().get()
        // Row 1 of the support list is the guide; row 0 is used by the support-ticket test.
        clickRow(main, R.id.support_list, 1)
        val guide = openStarted(EdWebViewActivity::class.java)
        assertEquals("Guide", guide.findViewById<TextView>(R.id.webview_title).text.toString())
        assertEquals("https://www.example.com/mentor-insight/guide", shadowOf(guide.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // The main screen is still reachable here, so its legal list can be clicked without
        // closing the guide first.
        clickRow(main, R.id.legal_list, 0)
        val terms = openStarted(EdWebViewActivity::class.java)
        assertEquals("https://www.example.com/mentor-insight/terms", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
