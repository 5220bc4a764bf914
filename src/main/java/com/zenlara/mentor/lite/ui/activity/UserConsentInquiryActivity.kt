/*
 * Displays consent text from the session and records the user's agreement. The intent's
 * consent_subject_privacy extra chooses the privacy subject or the other one. loadContent uses
 * content the session already holds, or fetches it once in the background. showContent renders it
 * as HTML with clickable links, and accept sends that content's form id to the server. After a
 * successful accept the screen closes, first starting LaunchActivity when the CONTINUE_TO_LAUNCH
 * extra is set.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.ConsentApiType
import com.zenlara.mentor.lite.network.model.ConsentContentResponse
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

/**
 * Shows the company's privacy notice and records the user's agreement. Opened by the launcher
 * while consent is outstanding (it then carries on to the launcher), or from the More tab.
 */
class UserConsentInquiryActivity : EdBaseActivity() {
    private val log: Logger = Logger.getLogger("UserConsentInquiryActivity")
    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private lateinit var acceptButton: Button
    /**
     * Null until loaded. accept needs its html_id, so the accept button stays disabled while this
     * is null.
     */
    private var content: ConsentContentResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_consent_inquiry)
        titleText = findViewById(R.id.consent_title)
        contentText = findViewById(R.id.consent_content)
        acceptButton = findViewById(R.id.consent_accept_button)
        contentText.movementMethod = LinkMovementMethod.getInstance()
        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
        acceptButton.setOnClickListener { accept() }
        // The button's visibility follows the user's privacy acceptance, whichever subject is
        // shown; once accepted, the screen is read-only.
        acceptButton.visibility = if (SessionManager.getInstance().userAcceptPrivacyConsent) View.GONE else View.VISIBLE
        // The default true means an intent without the extra shows the privacy content.
        loadContent(intent.getBooleanExtra("consent_subject_privacy", true))
    }

    private fun loadContent(isPrivacy: Boolean) {
        val session = SessionManager.getInstance()
        content = session.retrieveConsentContent(isPrivacy)
        if (content != null) {
            showContent()
            return
        }
        // The content is kept in memory only; after a restart it is fetched again.
        CoroutineScope(Dispatchers.Main).launch {
            // The fetch always asks for ConsentApiType.PN, and its return value is ignored. The
            // content is read back from the session afterwards.
            withContext(Dispatchers.IO) { session.getUserConsentContent(ConsentApiType.PN) }
            content = session.retrieveConsentContent(isPrivacy)
            if (content == null) log.error("No consent content to show")
            // Called even when nothing came back, so the default title shows and the accept button
            // stays disabled.
            showContent()
        }
    }

    private fun showContent() {
        titleText.text = content?.title ?: MentorValues.getString(R.string.mentor_privacy_notice)
        contentText.text = HtmlCompat.fromHtml(content?.html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        acceptButton.isEnabled = content != null
    }

    private fun accept() {
        // Without a loaded content id the tap does nothing.
        val formId = content?.html_id ?: return
        // The button is disabled during the call so a second tap cannot send twice, and it is
        // enabled again only on failure.
        acceptButton.isEnabled = false
        CoroutineScope(Dispatchers.Main).launch {
            val accepted = withContext(Dispatchers.IO) {
                SessionManager.getInstance().setUserConsentCall(ConsentApiType.PN, formId)
            }
            // A screen that is already closing ignores the result.
            if (isFinishing) return@launch
            if (!accepted) {
                acceptButton.isEnabled = true
                DialogUtil.showOneOptionDialog(WeakReference(this@UserConsentInquiryActivity), MentorValues.getString(R.string.internal_error))
                return@launch
            }
            // Opened by the launcher, nothing lies underneath: carry on from there.
            if (intent.getBooleanExtra(CONTINUE_TO_LAUNCH, false)) {
                startActivity(Intent(this@UserConsentInquiryActivity, LaunchActivity::class.java))
            }
            finish()
        }
    }

    companion object {
        const val CONTINUE_TO_LAUNCH = "continue_to_launch"
    }
}
