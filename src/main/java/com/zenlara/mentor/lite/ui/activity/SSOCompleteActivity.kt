/*
 * Completes single sign-on for the company code passed in COMPANY_CODE and then signs the user in.
 * For codes in any of the Azure lists, the ID token comes directly from the intent. For the other
 * supported codes, an AppAuth authorization response in the intent is exchanged for tokens, using
 * a client secret chosen by company and, for some companies, by environment. Either path ends in
 * signInToMentor, which runs NetworkTask.SSOLoginTask on the thread pool. Success opens
 * LaunchActivity in a fresh task. Failure clears the saved token and shows a dialog that finishes
 * this screen. onDestroy dismisses that dialog and disposes the AuthorizationService.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.util.MentorValues
import java.lang.ref.WeakReference
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic
import org.apache.log4j.Logger

class SSOCompleteActivity : AppCompatActivity() {


    val log: Logger = Logger.getLogger("SSOCompleteActivity")!!
    private var failLoginDialog: AlertDialog? = null
    /**
     * Set once in onCreate; signInToMentor requires it to be non-null.
     */
    private var companyCode: String? = null
    /**
     * Filled from the intent on the Azure path or from the token response; it must be set before
     * signInToMentor runs.
     */
    private var idToken:String? = null
    /**
     * Kept only so onDestroy can dispose the service created in startAuthentication.
     */
    private var authService: AuthorizationService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
           log.info("Start SSO Complete Activity")
        companyCode = intent.getStringExtra("COMPANY_CODE")

        // The Azure lists are checked first, so a code that is also in a later list takes the
        // direct-token path.
        if(isAzureSupportedCompany()){
            idToken = intent.getStringExtra("ID_TOKEN")
            signInToMentor()
        }
        else if(SSOLoginActivity.jnJCompanyCode.contains(companyCode)){
            startAuthentication("CLIENT_SECRET_PLACEHOLDER_1")
        }else if(SSOLoginActivity.gsKCompanyCode.contains(companyCode)){
            // Debug and staging builds use a different secret from other builds.
            if (EnvironmentManager.isDebugOrStagingEnvironment()) {
                startAuthentication("CLIENT_SECRET_PLACEHOLDER_2")
            } else {
                startAuthentication("CLIENT_SECRET_PLACEHOLDER_3")
            }
        }else if(SSOLoginActivity.haleon.contains(companyCode)){
            if (EnvironmentManager.isDebugOrStagingEnvironment()) {
                startAuthentication("CLIENT_SECRET_PLACEHOLDER_4")
            } else {
                startAuthentication("CLIENT_SECRET_PLACEHOLDER_5")
            }
        }else if(SSOLoginActivity.alcon.contains(companyCode)){
            startAuthentication("CLIENT_SECRET_PLACEHOLDER_6")
        } else{
            // When no list matches, the only action is this log line; the screen stays open with
            // no dialog.
            log.error("Missing supported setting for $companyCode")
        }
    }

    private fun isAzureSupportedCompany():Boolean{
       // True when the code is in any of these nine lists.
       return SSOLoginActivity.ecolabCompanyCode.contains(companyCode) || SSOLoginActivity.championX.contains(companyCode) || SSOLoginActivity.zenlaRa.contains(companyCode) ||
               SSOLoginActivity.ups.contains(companyCode) || SSOLoginActivity.bayer.contains(companyCode) || SSOLoginActivity.novoNorDisk.contains(companyCode) || SSOLoginActivity.organonCode.contains(companyCode) ||
               SSOLoginActivity.abbott.contains(companyCode) || SSOLoginActivity.kenvue.contains(companyCode)
    }

    /**
     * Does nothing if the intent holds no authorization response. A failed exchange (null
     * response) shows an error dialog that finishes this screen.
     */
    private fun startAuthentication(clientSecret: String) {
        // Reads the AppAuth authorization response carried as extras on the launching intent.
        val resp = AuthorizationResponse.fromIntent(intent)
        if (resp != null) {
            val mAuthService = AuthorizationService(this, SSOLoginActivity.appAuthConfiguration)
            authService = mAuthService
            // Sends the code exchange with the client secret as HTTP Basic authentication; the
            // callback receives either a token response or an exception.
            mAuthService.performTokenRequest(
                    resp.createTokenExchangeRequest(),
                    ClientSecretBasic(clientSecret),
            ) { response, ex ->
                if (response != null) {
                    log.info("Login was successful")
                    idToken = response.idToken
                    SessionManager.getInstance().openidRefreshToken = response.refreshToken!!
                    signInToMentor()
                } else if (!isFinishing && !isDestroyed) {
                    log.error("Token exchange failed: ${ex?.message}")
                    failLoginDialog = AlertDialog.Builder(this@SSOCompleteActivity)
                        .setTitle(MentorValues.getString(R.string.failed))
                        .setMessage(ex?.message)
                        .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * Locks on this activity instance while the task is built and started; the task itself
     * finishes after this method returns.
     */
    @Synchronized
    private fun signInToMentor() {
        // Throws here if either value was not set by the path that led here.
        val internalCompanyCode=companyCode!!
        val internalIdToken = idToken!!
        NetworkTask.SSOLoginTask(
            this,
            internalCompanyCode,
            internalIdToken,
            object : BackgroundTaskListenerWithContent {
                override fun onTaskComplete(status: NetworkResponseStatus) {
                    if (status.isSuccessStatus) {
                        startLaunchActivity()
                    } else {
                        showErrorAlert(status)
                    }
                }

            }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun showErrorAlert(status: NetworkResponseStatus) {
        log.error("Failed to login with this message: ${status.content} ")
        // Overwrites the saved token so the failed login leaves no token behind.
        SessionManager.saveToken(this, "")
        val activity = WeakReference(this)
        failLoginDialog = AlertDialog.Builder(activity.get())
            .setTitle(MentorValues.getString(R.string.failed))
            .setMessage(status.content)
            .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->
                finish()
            }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (failLoginDialog != null) {
            // Dismissed here so the dialog does not outlive the activity's window.
            failLoginDialog!!.dismiss()
        }
        authService?.dispose()
    }

    private fun startLaunchActivity() {
        // Resets the stored last launch time to 0 before LaunchActivity starts.
        SessionManager.getInstance().lastLaunchTime = 0
        EventTracker.trackFirebaseEvent("Login")
        //Save a device event when login is successful.
        EventTracker.trackDeviceEvent("LOGIN", null)

        val launch = Intent(
            this,
            LaunchActivity::class.java,
        )
        // NEW_TASK with CLEAR_TASK makes LaunchActivity the root of a fresh task and removes the
        // activities behind it; finish() also ends this one.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(launch)
        finish()
    }




}
