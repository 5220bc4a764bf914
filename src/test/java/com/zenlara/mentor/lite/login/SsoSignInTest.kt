/*
 * Tests company sign-in from the SSO screen, where the code chooses either an OpenID flow run by
 * AppAuth or an MSAL flow. The AppAuth test installs a browser, follows the authorization URL to
 * the identity provider by hand, and feeds the redirect back through AppAuth's receiver and
 * management activities. Both tests end at the completion screen and check the session's company
 * code.
 */
package com.zenlara.mentor.lite.login

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.widget.EditText
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.SSOCompleteActivity
import com.zenlara.mentor.lite.ui.activity.SSOLoginActivity
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SsoSignInTest : LoginTestBase() {

    @Test
    fun openIdCompanySignsInThroughAppAuth() {
        installBrowser()
        // Typed in lower case; the session is later expected to hold the code in upper case.
        continueWith("examplesso")
        val management = Robolectric.buildActivity(
            AuthorizationManagementActivity::class.java, awaitStarted(AuthorizationManagementActivity::class.java)
        ).setup()
        // AppAuth hands the authorization page to an installed browser package, so the intent is
        // matched by that package and ACTION_VIEW.
        val browser = awaitStarted { it.action == Intent.ACTION_VIEW && it.`package` == BROWSER }

        // The browser: the identity provider knows the user by the login hint and redirects to the app.
        val connection = URL(browser.data.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed so the 302 and its Location header, which carries the app's
        // redirect URI, can be read.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).setup()
        // The receiver starts the management activity again; passing that intent through
        // newIntent, between pause and resume, lets the existing management activity complete the
        // flow.
        management.pause().newIntent(awaitStarted(AuthorizationManagementActivity::class.java)).resume()

        openNext(SSOCompleteActivity::class.java)
        awaitStarted(LaunchActivity::class.java)
        assertTrue(signedIn())
        assertEquals("EXAMPLESSO", SessionManager.getInstance().companyCode)
        assertTrue(SessionManager.getInstance().openidRefreshToken.isNotEmpty())
    }

    @Test
    fun msalCompanySignsInThroughMsal() {
        continueWith("EXAMPLECO")
        openNext(SSOCompleteActivity::class.java)
        awaitStarted(LaunchActivity::class.java)
        assertTrue(signedIn())
        assertEquals("EXAMPLECO", SessionManager.getInstance().companyCode)
        assertTrue(SessionManager.getInstance().isUserLoggedInWithAzure)
    }

    private fun continueWith(companyCode: String) {
        val login = loginScreen()
        click(login, R.id.sso_sign_in_button)
        val sso = openNext(SSOLoginActivity::class.java)
        sso.findViewById<EditText>(R.id.sso_company_code).setText(companyCode)
        sso.findViewById<EditText>(R.id.sso_email).setText(DRIVER_EMAIL)
        click(sso, R.id.sso_continue_button)
    }

    /** A web browser, as a device has one, for AppAuth to hand the sign-in page to. */
    private fun installBrowser() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = BROWSER
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00"))
        })
        val component = ComponentName(BROWSER, "$BROWSER.Browser")
        pm.addActivityIfNotPresent(component)
        // The filter lets the package manager resolve browsable http and https VIEW intents to
        // this package.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    companion object {
        const val BROWSER = "com.example.browser"
    }
}
