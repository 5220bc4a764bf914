/*
 * Signs a user in through single sign-on chosen by company code. signIn normalises the typed code
 * and looks it up in groups read from the sso_company_codes string array. OpenID groups go to
 * startOpenId, which builds an AppAuth authorization request against endpoints on serverRoot and
 * reaches SSOCompleteActivity through a pending intent. Azure groups go to startMsal, which
 * creates an MSAL single-account client and starts SSOCompleteActivity itself with the id token. A
 * code in neither kind of group shows an error dialog. The only state kept across attempts is
 * authService, which is disposed before each new OpenID attempt and in onDestroy.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.util.MentorValues
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.Locale
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import org.apache.log4j.Logger

/**
 * SSO sign-in by company code. OpenID companies go through AppAuth (authorization code, then
 * SSOCompleteActivity exchanges it); Azure companies through MSAL, which hands the id token to
 * SSOCompleteActivity. The identity endpoints sit on the API server's root.
 */
class SSOLoginActivity : AppCompatActivity() {
    private val log: Logger = Logger.getLogger("SSOLoginActivity")
    private lateinit var companyCodeInput: EditText
    private lateinit var emailInput: EditText
    /**
     * Held so that the previous service can be disposed before a new sign-in attempt and when the
     * screen is destroyed.
     */
    private var authService: AuthorizationService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        companyCodeInput = findViewById(R.id.sso_company_code)
        emailInput = findViewById(R.id.sso_email)
        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
        findViewById<Button>(R.id.sso_continue_button).setOnClickListener { signIn() }
    }

    /**
     * A code must equal a list entry exactly, case included. signIn passes it upper-cased, so only
     * upper-case entries in the resource array can match. A null code matches no group.
     */
    fun isOpenId(companyCode: String?): Boolean =
        jnJCompanyCode.contains(companyCode) || gsKCompanyCode.contains(companyCode) ||
                haleon.contains(companyCode) || alcon.contains(companyCode)

    /**
     * Uses the same exact-match rule over the nine Azure groups; the code only has to be found in
     * one of them.
     */
    private fun isAzure(companyCode: String): Boolean =
        listOf(ecolabCompanyCode, championX, zenlaRa, ups, bayer, novoNorDisk, organonCode, abbott, kenvue)
            .any { it.contains(companyCode) }

    private fun signIn() {
        // Trimmed and upper-cased with Locale.ROOT, so the result does not depend on the device
        // language. For example, " ab12 " becomes "AB12".
        val companyCode = companyCodeInput.text.toString().trim().uppercase(Locale.ROOT)
        val loginHint = emailInput.text.toString().trim()
        log.info("SSO sign-in for $companyCode")
        // The OpenID check comes first, so a code listed in both kinds of group takes the OpenID
        // path.
        when {
            isOpenId(companyCode) -> startOpenId(companyCode, loginHint)
            isAzure(companyCode) -> startMsal(companyCode, loginHint)
            else -> showError(MentorValues.getString(R.string.sso_unknown_company_code))
        }
    }

    private fun startOpenId(companyCode: String, loginHint: String) {
        // serverRoot already ends with a slash, and each path resource is appended directly after
        // it.
        val config = AuthorizationServiceConfiguration(
            Uri.parse(serverRoot() + getString(R.string.sso_openid_authorize_path)),
            Uri.parse(serverRoot() + getString(R.string.sso_openid_token_path))
        )
        // An empty email becomes null, so no login hint is sent at all. Otherwise the email is
        // passed to the identity server as the login hint.
        val request = AuthorizationRequest.Builder(
            config, getString(R.string.sso_openid_client_id), ResponseTypeValues.CODE,
            Uri.parse(getString(R.string.sso_openid_redirect_uri))
        ).setScope(getString(R.string.sso_openid_scope))
            .setLoginHint(loginHint.ifEmpty { null })
            .build()
        // AppAuth fills the authorization response into the completion intent, so it must be
        // mutable.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        // The company code travels on the completion intent so SSOCompleteActivity can tell which
        // company the authorization code belongs to. The cancel intent reopens this screen.
        val complete = Intent(this, SSOCompleteActivity::class.java).putExtra("COMPANY_CODE", companyCode)
        val cancel = Intent(this, SSOLoginActivity::class.java)
        // Any earlier service is disposed before a new one is made, so repeated taps on Continue
        // do not leave an old browser connection bound.
        authService?.dispose()
        // The service makes its network calls through the connection rules in
        // appAuthConfiguration.
        authService = AuthorizationService(this, appAuthConfiguration)
        try {
            authService!!.performAuthorizationRequest(
                request,
                PendingIntent.getActivity(this, 0, complete, flags),
                PendingIntent.getActivity(this, 1, cancel, flags)
            )
        } catch (e: Exception) {
            // A failure to launch the browser flow is logged and shown, and the user stays on this
            // screen to try again.
            log.error("Failed to start the OpenID sign-in", e)
            showError(MentorValues.getString(R.string.sso_login_error_body_2_insight))
        }
    }

    private fun startMsal(companyCode: String, loginHint: String) {
        // The authority is built from serverRoot and given to each request with fromAuthority. The
        // same value is kept in the session on success.
        val authority = serverRoot() + getString(R.string.sso_msal_authority_path)
        // Client creation is asynchronous, so the token request starts only in onCreated. A
        // creation failure shows the same message as a failed sign-in.
        PublicClientApplication.createSingleAccountPublicClientApplication(this, R.raw.auth_config_single_account,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    // Interactive sign-in started from this activity, asking for the profile and
                    // openid scopes. The email is passed as the login hint even when it is empty.
                    application.acquireToken(
                        AcquireTokenParameters.Builder()
                            .startAuthorizationFromActivity(this@SSOLoginActivity)
                            .withScopes(listOf("profile", "openid"))
                            .withLoginHint(loginHint)
                            .fromAuthority(authority)
                            .withCallback(object : AuthenticationCallback {
                                override fun onSuccess(authenticationResult: IAuthenticationResult) {
                                    // Kept for the hourly silent refresh on the main screen.
                                    SessionManager.getInstance().azureAuthority = authority
                                    // The current time records when this token was obtained, as
                                    // the starting point for that refresh.
                                    SessionManager.getInstance().azureRefreshTimeStamp = System.currentTimeMillis()
                                    startActivity(Intent(this@SSOLoginActivity, SSOCompleteActivity::class.java)
                                        .putExtra("COMPANY_CODE", companyCode)
                                        .putExtra("ID_TOKEN", authenticationResult.account.idToken))
                                    // This screen closes only on success, so Back from the
                                    // completion screen does not come back here. A failed attempt
                                    // keeps it open for a retry.
                                    finish()
                                }

                                override fun onError(exception: MsalException) {
                                    log.error("MSAL sign-in failed", exception)
                                    showError(MentorValues.getString(R.string.sso_login_error_body_2_insight))
                                }
                            })
                            .build()
                    )
                }

                override fun onError(exception: MsalException) {
                    log.error("Failed to create the MSAL client", exception)
                    showError(MentorValues.getString(R.string.sso_login_error_body_2_insight))
                }
            })
    }

    private fun showError(message: String) {
        // A dialog is not shown once the activity is finishing. The MSAL and AppAuth callbacks
        // that call this can arrive after that point.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(MentorValues.getString(R.string.failed))
            .setMessage(message)
            .setPositiveButton(MentorValues.getString(R.string.ok), null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the AppAuth service of the last OpenID attempt, if there was one.
        authService?.dispose()
    }

    /**
     * Each group list is read once, on first use, from the app context's string array. An entry
     * "group:CODE" lands in that group with everything up to the first colon removed, so "a:X1"
     * puts X1 in group a only. EdMentorApp.context must be set before any list is first used.
     */
    companion object {
        // Company codes are resources: entries of sso_company_codes read "group:CODE".
        private fun codes(group: String): List<String> =
            EdMentorApp.context!!.resources.getStringArray(R.array.sso_company_codes)
                .filter { it.startsWith("$group:") }.map { it.substringAfter(':') }

        val ecolabCompanyCode by lazy { codes("ecolab") }
        val championX by lazy { codes("championx") }
        val zenlaRa by lazy { codes("zenlara") }
        val ups by lazy { codes("ups") }
        val bayer by lazy { codes("bayer") }
        val novoNorDisk by lazy { codes("novonordisk") }
        val organonCode by lazy { codes("organon") }
        val abbott by lazy { codes("abbott") }
        val kenvue by lazy { codes("kenvue") }
        /**
         * This group and the three after it feed isOpenId; the nine above feed isAzure.
         */
        val jnJCompanyCode by lazy { codes("jnj") }
        val gsKCompanyCode by lazy { codes("gsk") }
        val haleon by lazy { codes("haleon") }
        val alcon by lazy { codes("alcon") }

        /**
         * AppAuth connects over https only; plain http is let through to a loopback host, where the
         * stand-in server runs.
         */
        val appAuthConfiguration: AppAuthConfiguration
            get() = AppAuthConfiguration.Builder().setConnectionBuilder { uri ->
                require(uri.scheme == "https" || (uri.scheme == "http" && InetAddress.getByName(uri.host).isLoopbackAddress)) {
                    "only https connections are permitted"
                }
                // Only https URIs, or http to a loopback host, get past the require above; any
                // other URI throws IllegalArgumentException. The scheme is tested first, so
                // InetAddress resolves the host only for http URIs. The getter builds a new
                // configuration on every access.
                val connection = URL(uri.toString()).openConnection() as HttpURLConnection
                // Timeouts are in milliseconds: 15 s to connect, 10 s to read.
                connection.connectTimeout = 15000
                connection.readTimeout = 10000
                // Redirects are not followed, so AppAuth receives the redirect response itself
                // instead of a page fetched from another location.
                connection.instanceFollowRedirects = false
                connection
            }.build()

        /** Scheme, host and port of the API base URL, with a trailing slash. */
        fun serverRoot(): String {
            // Path and query of the API URL are dropped. A URL with no explicit port has port -1,
            // and the URL constructor then leaves the port out of the result.
            val api = URL(EnvironmentManager.apiUrl)
            return URL(api.protocol, api.host, api.port, "/").toString()
        }
    }
}
