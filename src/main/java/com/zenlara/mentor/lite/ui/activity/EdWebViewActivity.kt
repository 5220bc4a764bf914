package com.zenlara.mentor.lite.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.util.convertToString
import org.apache.log4j.Logger

/**
 * Shows the URL passed in the launching intent in a WebView, with a title bar, pull-to-refresh and
 * back navigation that walks the WebView's history before closing the screen.
 */
class EdWebViewActivity : AppCompatActivity() {

    val log: Logger = Logger.getLogger("EdWebViewActivity")
    private lateinit var backButton: ImageView
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var swipeRefresh: SwipeRefreshLayout

    private lateinit var mTitleView: TextView

    private var mUrl: String? = null

    /*
    When set, a plain WebViewClient is used instead of the custom one.
     */
    private var needOverrideWebViewClient = false

    /**
     * When true, the custom client hands each intercepted link to an ACTION_VIEW intent instead of
     * loading it here; it starts false and nothing in this class sets it.
     */
    private var shouldStartInExternal = false

    /**
     * Enabled from construction, so once onCreate registers it with this activity's lifecycle,
     * every back press routed through the dispatcher goes to handleBackButton instead of closing
     * the activity.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackButton()
        }
    }


    companion object {
        const val URL_KEY: String = "url_key"
        const val TITLE_KEY: String = "title"
        const val OVER_RIDE_WEB_VIEW_KEY: String = "over_ride_web_view"
        /**
         * Both factories differ only in the boolean stored under OVER_RIDE_WEB_VIEW_KEY: false, as
         * here, makes onCreate install the custom client with new-window support.
         */
        fun getWebViewActivityIntentForURL(
            context: Activity,
            url: String,
            title: String
        ): Intent {
            val intent = Intent(context, EdWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            bundle.putString(TITLE_KEY, title)
            bundle.putBoolean(OVER_RIDE_WEB_VIEW_KEY, false)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Stores true under OVER_RIDE_WEB_VIEW_KEY, which makes onCreate install the plain client
         * that only ends the refresh spinner.
         */
        fun getWebViewActivityIntentForURLWithNoOverrideWebView(
            context: Activity,
            url: String,
            title: String
        ): Intent {
            val intent = Intent(context, EdWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            bundle.putString(TITLE_KEY, title)
            bundle.putBoolean(OVER_RIDE_WEB_VIEW_KEY, true)
            intent.putExtras(bundle)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        mTitleView = findViewById(R.id.webview_title)
        backButton = findViewById(R.id.back_button)
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.webview)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        // A missing extra reads as false, so an intent built elsewhere without this key gets the
        // custom client.
        needOverrideWebViewClient = intent.getBooleanExtra(OVER_RIDE_WEB_VIEW_KEY, false)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        // A plain client keeps link clicks inside this WebView with default handling and ends the
        // pull-to-refresh spinner. Multiple-window support is turned on only for the custom client,
        // and its chrome client opens new-window links in this WebView.
        if (needOverrideWebViewClient) {
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    swipeRefresh.isRefreshing = false
                }
            }
        } else {
            webView.webViewClient = getWebViewClient()
            webView.settings.setSupportMultipleWindows(true)
            webView.webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    // Returning false tells the WebView that no new window was created, so the
                    // request is dropped.
                    if (view == null || resultMsg == null) return false
                    // This WebView is never added to the layout. It only receives the popup's
                    // first navigation and redirects it into the visible WebView, so a link that
                    // asks for a new window opens in place.
                    val newWebView = WebView(view.context)
                    newWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            v: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            // Loads into the outer view, not v. Returning true stops the hidden
                            // WebView from loading anything itself.
                            request?.url?.let { view.loadUrl(it.toString()) }
                            return true
                        }
                    }
                    (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                    resultMsg.sendToTarget()
                    return true
                }
            }
        }
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Shadows the activity's intent property with the same object.
        val intent: Intent = intent

        val title = intent.getStringExtra(TITLE_KEY)
        val urlToLoad = intent.getStringExtra(URL_KEY)
        mUrl = urlToLoad
        // An empty or missing title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.text = title
        }

        // With no URL the WebView stays blank, but the screen still opens.
        if (urlToLoad != null && !TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad)
        }

        // The spinner started by this pull is turned off in onPageFinished of whichever client was
        // installed.
        swipeRefresh.setOnRefreshListener {
            webView.reload()
        }

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        backButton.setOnClickListener {
            handleBackButton()
        }
    }

    /**
     * Skipping super also skips the dispatcher call that ComponentActivity's version would make,
     * so a press arriving here runs handleBackButton once.
     */
    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        handleBackButton()
    }

    /**
     * Each press steps back one history entry. For example, after the first page and one followed
     * link, the first press returns to the first page and the second finishes the activity.
     */
    private fun handleBackButton() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true means this client has handled the navigation; returning false
                // lets the WebView load the URL itself.
                log.info(
                    "shouldOverrideUrlLoading, should Override Url Loading new"
                )
                try {
                    // A non-empty URL is either sent to another app or reloaded into the same
                    // view, and both return true. A null request or an empty URL falls through to
                    // return false.
                    if (request != null && request.url != null && request.url.toString()
                            .isNotEmpty()
                    ) {
                        log.info("shouldOverrideUrlLoading, Overriding Url: ${request.url}")
                        if (shouldStartInExternal) {
                            // With no app able to handle the intent, startActivity throws, and the
                            // catch below logs it.
                            val intent = Intent(Intent.ACTION_VIEW, request.url)
                            view?.context!!.startActivity(intent)
                        } else {
                            view?.loadUrl(request.url.toString())
                        }
                        return true
                    } else {
                        log.info("shouldOverrideUrlLoading, request is null")
                    }
                } catch (e: Exception) {
                    log.error(
                        "shouldOverrideUrlLoading, Error in loading url: ${e.localizedMessage}"
                    )
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                log.info(
                    "request onPageStarted"
                )
                // The progress bar appears at each page start and is hidden in onPageFinished; the
                // plain client never shows it.
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                try {
                    // Guarded so that a failure here is only logged and the page-finished handling
                    // continues.
                    swipeRefresh.isRefreshing = false
                } catch (e: Exception) {
                    log.error("Failed to end refresh, ${e.localizedMessage}")
                }

            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failures are only logged; the WebView keeps showing whatever it renders for the
                // failed load.
                if (error != null) {
                    log.error("onReceivedError ,Failed to show ${error.description}")
                } else {
                    log.error("onReceivedError ,Failed to show error message is null")
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (errorResponse != null) {
                    // The response body is read through convertToString so the error text from the
                    // server appears in the log.
                    log.error("onReceivedHttpError ,Failed to show ${errorResponse.data.convertToString()}")
                } else {
                    log.error("onReceivedHttpError ,Failed to show errorResponse is null")
                }
            }

        }
    }

}
