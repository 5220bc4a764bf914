package com.zenlara.mentor.lite.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.lite.network.SessionManager
import org.apache.log4j.Logger

/**
 * The launcher. It shows nothing itself: without a session it opens the login screen; with one it
 * asks for the privacy consent while that is outstanding, then goes on to the quick tour until
 * that has been seen to its last page, then to what's new when there is something new, else to
 * the main screen.
 */
class LaunchActivity : AppCompatActivity() {
    private val log = Logger.getLogger(LaunchActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = SessionManager.getInstance()
        val next = when {
            session.shouldLogout() -> Intent(this, LoginActivity::class.java)
            !session.userAcceptPrivacyConsent -> Intent(this, UserConsentInquiryActivity::class.java)
                .putExtra("consent_subject_privacy", true)
                .putExtra(UserConsentInquiryActivity.CONTINUE_TO_LAUNCH, true)
            session.getQuickTourIndex() < QuickTourActivity.data.size - 1 ->
                QuickTourActivity.getQuickTourIntent(this, true)
            session.shouldShowWhatIsNewFeatures() ->
                Intent(this, NewFeatureQuickTourActivity::class.java).putExtra("ignore_first_page", true)
            else -> Intent(this, MainScreenActivity::class.java)
        }
        log.info("Launch goes to " + next.component?.shortClassName)
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(next)
        finish()
    }
}
