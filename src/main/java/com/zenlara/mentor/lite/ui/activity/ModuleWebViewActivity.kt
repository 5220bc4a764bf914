package com.zenlara.mentor.lite.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Course
import org.apache.log4j.Logger

/**
 * Plays one e-learning course (extra "class") in a WebView at the course's URL. The page reports
 * completion to the server, so leaving it fetches the courses again, past the cache interval, and
 * the playlist then shows the course as completed.
 */
class ModuleWebViewActivity : EdBaseActivity() {
    private val log: Logger = Logger.getLogger("ModuleWebViewActivity")
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_webview)
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        val course = intent.getSerializableExtra("class") as Course?
        findViewById<TextView>(R.id.webview_title).text = course?.name
        log.info("Start course ${course?.id}")
        course?.url?.let { webView.loadUrl(it) }
        findViewById<View>(R.id.back_button).setOnClickListener { finish() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun finish() {
        SessionManager.getInstance().lastModuleUpdateTime = 0
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES)
        setResult(RESULT_OK)
        super.finish()
    }
}
