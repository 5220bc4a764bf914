package com.zenlara.mentor.lite.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.model.Course
import org.apache.log4j.Logger

/**
 * Plays one e-learning course (extra "class") in a WebView at the course's URL. Leaving it asks
 * for fresh courses, so a module finished on the page shows up as completed in the playlist.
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
        findViewById<android.view.View>(R.id.back_button).setOnClickListener { finish() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun finish() {
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES)
        setResult(RESULT_OK)
        super.finish()
    }
}
