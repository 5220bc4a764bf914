/*
 * Checks that a driver with no stored consent sees the privacy notice after signing in, and that
 * accepting it stores an "agree" outcome and lets the app go on to the main screen.
 */
package com.zenlara.mentor.lite.login

import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.UserConsentInquiryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentTest : LoginTestBase() {

    @Test
    fun outstandingPrivacyNoticeIsShownAndAccepted() {
        val consents = server.store().records("consents")
        // Dropping employee E1001's record makes the notice outstanding; the same list is read
        // again at the end, where exactly one record for E1001 must then exist.
        consents.removeIf { it.get("employee").asString == "E1001" }
        tourSeen()
        typeAndSignIn(loginScreen(), DRIVER_EMAIL, DRIVER_PASSWORD)
        openNext(LaunchActivity::class.java)

        val consent = openNext(UserConsentInquiryActivity::class.java)
        assertEquals("Privacy notice", consent.findViewById<TextView>(R.id.consent_title).text.toString())
        assertTrue(consent.findViewById<TextView>(R.id.consent_content).text.contains("uses your driving data"))
        click(consent, R.id.consent_accept_button)

        openNext(LaunchActivity::class.java)
        awaitStarted(MainScreenActivity::class.java)
        assertEquals("agree", consents.single { it.get("employee").asString == "E1001" }.get("outcome").asString)
    }
}
