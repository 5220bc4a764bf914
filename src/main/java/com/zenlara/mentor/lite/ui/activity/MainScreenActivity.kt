/*
 * Runs the app's main tabbed screen: five tab views at the bottom (dashboard, playlist, trends,
 * coaching, more) swap one cached fragment each into a single container, and the tab icons are
 * recolored to mark the selected one. onCreate binds the views, registers for cache updates and
 * picks the first tab from the launch intent. onResume and onPostResume then run checks against
 * the shared SessionManager and EntitlementManager singletons: force upgrade, locale, push token,
 * SSO token, scoring index and entitlements. Each cache update dismisses the loading dialog and
 * re-shows the tab held in currentFragment. onDestroy unregisters the listeners, dismisses any
 * open dialogs and cancels the pending entitlement request.
 */
package com.zenlara.mentor.lite.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.MentorNotification
import com.zenlara.mentor.lite.MentorPermission
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheField
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheUpdateListener
import com.zenlara.mentor.lite.coaching.ui.CoachingMainFragment
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.UserEntitlements
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.network.tasks.UploadIncidentReportPhoto
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.fragment.DashboardFragment
import com.zenlara.mentor.lite.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.lite.ui.fragment.EmptyContentFragment
import com.zenlara.mentor.lite.ui.fragment.MoreFragment
import com.zenlara.mentor.lite.ui.fragment.PlaylistFragment
import com.zenlara.mentor.lite.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.DateUtil
import com.zenlara.mentor.lite.util.FileUtils
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.permissionx.guolindev.PermissionX
import com.zhy.android.percent.support.PercentRelativeLayout

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens for cache refreshes of the ALL and COURSES fields through CacheUpdateListener. The
 * overridden start, submit, logout and consent methods each launch another activity or sign-out
 * flow when they are called from outside this class.
 */
class MainScreenActivity : EdBaseActivity(), CacheUpdateListener, DashboardStartTasksCallback {

    val log: Logger = Logger.getLogger("MainScreenActivity")

    /**
     * Banner text that hideRedBar hides.
     */
    private lateinit var redBarText: TextView
    private var toolbar: View? = null
    /**
     * Header strip above the toolbar. It is dereferenced with !! in onResume, updateTabIcon and
     * hideRedBar, so it must be bound in onCreate before any of these run.
     */
    var aboveToolbar: PercentRelativeLayout? = null

    /**
     * Clickable tab containers. Each click listener set in onCreate calls switchToFragment with
     * the matching MainFragmentType.
     */
    private lateinit var dashboardView: View
    private lateinit var playlistView: View
    private lateinit var trendsView: View
    private lateinit var moreView: View

    /**
     * Each tab has an icon and a label. active and deactivate swap the drawable and set the label
     * colour.
     */
    private lateinit var dashboardButton: ImageView
    private lateinit var dashboardText: TextView

    private lateinit var playlistButton: ImageView
    private lateinit var playlistText: TextView

    private lateinit var trendsButton: ImageView
    private lateinit var trendsText: TextView

    private lateinit var moreButton: ImageView
    private lateinit var moreText: TextView

    /**
     * Badges: the playlist badge shows the number of new courses and the more badge shows the
     * session's more count.
     */
    private lateinit var playListIndicator: NumberIndicator
    private lateinit var moreIndicator: NumberIndicator

    /**
     * Tab last requested through switchToFragment. onCacheUpdated re-shows it, and it stays null
     * until the first switch, in which case a cache update does not switch.
     */
    private var currentFragment: MainFragmentType? = null
    /**
     * Empty-content type last shown. showNoContentFragment returns early when asked for the same
     * type again. switchToFragment sets this field to DASHBOARD for the dashboard, to COACHING for
     * coaching and to PLAYLIST or null for the playlist, and leaves it unchanged for the other
     * tabs.
     */
    private var currentEmptyFragment: EmptyContentType? = null

    /**
     * Set to supportFragmentManager in onCreate, and used for every transaction in this class.
     */
    private lateinit var fm: FragmentManager
    /**
     * Fragment last placed in the container or looked up there. switchToFragment commits it with
     * !!, so it must be non-null whenever the chosen branch does not assign it.
     */
    private var fragment: Fragment? = null

    /**
     * Loading dialog shown while dashboard circle data, or data after the first login, is missing.
     * onCacheUpdated and onDestroy dismiss it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Obtained in onCreate and used to register and unregister the REPORT_DELETED receiver.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Dialogs kept in fields so onDestroy can dismiss them if they are still showing.
     */
    private var forceLogout: AlertDialog? = null
    private var updateScoringDialog: AlertDialog? = null
    /**
     * Coaching tab. updateTabIcon sets its visibility on every call, depending on entitlement and
     * on whether a report team exists.
     */
    private lateinit var coachingView: View
    private lateinit var coachingButton: ImageView
    private lateinit var coachingText: TextView

    /**
     * Loading dialog used by updateScoringIndex. dismissProgressBar always resets it to null, so a
     * new dialog can be created on the next call.
     */
    internal var progressBar: AlertDialog? = null
    /**
     * Read from the TRIP_DETAIL_ID intent extra in onCreate, and null when the extra is absent.
     */
    var tripDetailId: String? = null
    /**
     * Captured once when the activity is constructed. onPause clears its UI flag only when it is
     * non-null.
     */
    private val cacheHelper: CacheHelper? = SessionManager.getInstance().cacheHelper
    /**
     * The same list instance is passed to both registerCacheListener and
     * unRegisterCacheUpdateListener, so both calls see the same two fields.
     */
    private val cacheFields = ArrayList<CacheField>()
    /**
     * Last entitlement request, kept so cancelNetworkCalls can cancel it in onDestroy.
     */
    private var userEntitlementsCall: Call<UserEntitlements>? = null

    /**
     * Starts as true and becomes false after the first cache update. From then on, dashboard
     * switches and empty-content screens no longer show the loading dialog.
     */
    var showProgress: Boolean = true
    /**
     * Fragment container. switchToFragment makes it visible on every switch.
     */
    private var mainFrameLayout: FrameLayout? = null


    /**
     * Chooses which tab an empty-content placeholder stands for, and which icon
     * updateTabIcon(EmptyContentType) highlights. TRIPS highlights no tab.
     */
    enum class EmptyContentType {
        DASHBOARD,
        TRIPS,
        TRENDS,
        PLAYLIST,
        COACHING,
        MORE
    }

    /**
     * Serializable so it can travel as the LAUNCH_FRAGMENT intent extra. TRIPS and NO_CONTENT fall
     * into the empty else branch of switchToFragment, which re-commits whatever fragment is
     * already held.
     */
    enum class MainFragmentType : Serializable {
        MORE,
        TRIPS,
        PLAYLIST,
        TRENDS,
        DASHBOARD,
        COACHING,
        NO_CONTENT;
    }

    var mainToolbarArea: FrameLayout? = null

    /**
     * Registered in handleFnol for local REPORT_DELETED broadcasts. On receipt it switches to
     * TRIPS, which re-commits the current fragment because TRIPS has no case of its own.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            switchToFragment(MainFragmentType.TRIPS)
        }
    }
    /**
     * Tab fragments are created lazily and then reused, so switching back to a tab keeps the same
     * instance.
     */
    private var dashboardFragment: Fragment? = null
    private var playlistFragment: Fragment? = null
    private var trendsFragment: Fragment? = null
    private var moreFragment: Fragment? = null
    private var coachingFragment: Fragment? = null

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the activity is started. It is used for the camera permission on Android R and later,
     * and its callback only logs a refusal.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted)
                log.warn("User decline request for a permission!!")
        }

    /**
     * CLEAR_TASK together with NEW_TASK removes this activity and its whole task, so
     * LaunchActivity becomes the only activity on the stack.
     */
    override fun startLaunchActivity() {
        val launchIntent = Intent(this@MainScreenActivity, LaunchActivity::class.java)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(launchIntent)
    }

    /**
     * When DVCR is enabled, the report directory is deleted first so a new scan starts with no
     * leftover files. The code then opens the barcode reader if VIN validation is required, and
     * license OCR otherwise.
     */
    override fun startBarcodeReaderOrOcr() {
        if (EntitlementManager.getInstance().isDvcrEnabled) {
            // The !! assumes the application instance exists whenever this runs.
            val reportPath = EdMentorApp.getInstance()!!.getReportPath()
            FileUtils.deleteDirectoryAndFileRecursively(File(reportPath))
        }
        if(EntitlementManager.getInstance().shouldVinValidated()){
            startBarCodeReader()
        }else
            startLicenseOcr()

    }

    /**
     * Opens TraveledReportActivity without expecting a result.
     */
    override fun submitTraveledReport() {
        val intent = Intent(this@MainScreenActivity, TraveledReportActivity::class.java)
        startActivity(intent)
    }

    /**
     * Passes REQUEST_SCAN_DVIR under the key held in BarcodeCaptureActivity.request_code. It uses
     * startActivity, so no result comes back to onActivityResult.
     */
    private fun startBarCodeReader() {
        val intent = Intent(this@MainScreenActivity, BarcodeCaptureActivity::class.java)
        intent.putExtra(BarcodeCaptureActivity.request_code, Constants.RequestCode.REQUEST_SCAN_DVIR)
        startActivity(intent)
    }

    /**
     * Opens CameraActivity without expecting a result.
     */
    override fun startLicenseOcr() {
        val intent = Intent(this@MainScreenActivity, CameraActivity::class.java)
        startActivity(intent)
    }

    /**
     * Below API R, the legacy request is sent with request code 2000 and its result is delivered
     * to onRequestPermissionsResult. On R and later, the registered launcher is used and only a
     * denial is logged.
     */
    override fun requestCameraPermissions() {
        log.info("Request Camera permissions!!")
        val permissions = arrayOf(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            ActivityCompat.requestPermissions(this, permissions, 2000)
        else {
            log.info("Request for Camera permission on Android 12!!")
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS through PermissionX and only logs the outcome. onCreate calls
     * this only on TIRAMISU or later, and only when the permission is missing.
     */
    private fun requestPostNotification() {
        log.info("Request Post Notification permissions!!")
        PermissionX.init(this)
            .permissions(Manifest.permission.POST_NOTIFICATIONS)
            .request { isGranted, _, _ ->
                if (isGranted)
                    log.info("Request Post Notification permissions granted!!")
                else
                    log.warn("Request Post Notification permissions rejected!!")
            }
    }

    /**
     * Builds the intent with the EdWebViewActivity factory, passing the url and the title.
     */
    override fun startWebView(url: String, title: String) {
        startActivity(
                EdWebViewActivity.getWebViewActivityIntentForURLWithNoOverrideWebView(
                        this,
                        url,
                        title
                )
        )
    }

    /**
     * Creates a single-account MSAL client from the raw config and signs out. Cookies and cache
     * are cleared on sign-out success, on sign-out error and on client-creation error, so local
     * data is cleared whichever callback runs. An exception thrown synchronously is only logged.
     * The callbacks are asynchronous, so callers carry on without waiting for them.
     */
    override fun logoutAzure() {
        try {
            PublicClientApplication.createSingleAccountPublicClientApplication(this,
                    R.raw.auth_config_single_account,
                    object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                        override fun onCreated(application: ISingleAccountPublicClientApplication) {
                            application.signOut(object : ISingleAccountPublicClientApplication.SignOutCallback {
                                override fun onSignOut() {
                                    SessionManager.getInstance().clearCookiesAndCache(this@MainScreenActivity)
                                }

                                override fun onError(exception: MsalException) {
                                    log.error("Failed to sign out from Azure, ${exception.localizedMessage}")
                                    SessionManager.getInstance().clearCookiesAndCache(this@MainScreenActivity)
                                }
                            })
                        }

                        override fun onError(exception: MsalException) {
                            log.error("Failed to create Azure client, ${exception.localizedMessage}")
                            SessionManager.getInstance().clearCookiesAndCache(this@MainScreenActivity)
                        }
                    })
        } catch (e: Exception) {
            log.error("Failed to create Azure", e)
        }
    }

    /**
     * Passes the flag to UserConsentInquiryActivity under the extra key consent_subject_privacy.
     */
    override fun showUserNeedToGaveConsentUi(consentSubjectPrivacy: Boolean) {
        val intent = Intent(this@MainScreenActivity, UserConsentInquiryActivity::class.java)
        intent.putExtra("consent_subject_privacy", consentSubjectPrivacy)
        startActivity(intent)
    }

    /**
     * Runs on every return to this screen. It starts the force-upgrade check, resets the dialog
     * flags, hides the header's back and done controls, re-syncs the tab icons and the more badge,
     * then runs the locale, push token, user image, SSO and scoring checks. The background tasks
     * are started and not awaited.
     */
    override fun onResume() {
        super.onResume()
        log.info("onResume called ...")
        EventTracker.setUserId(SessionManager.getInstance().userId)
        NetworkTask.CheckForceUpgradeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // Both dialog flags default to true on resume. If the location dialog button was pressed
        // earlier, that press is consumed here: both flags become false and the pressed flag is
        // cleared, so the next resume sets them true again.
        SessionManager.getInstance().showLocationDialogFlag = true
        SessionManager.getInstance().showPowerSaveDialogFlag = true

        if (SessionManager.getInstance().isLocationDialogButtonPressed) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
            SessionManager.getInstance().isLocationDialogButtonPressed = false
        }
        aboveToolbar!!.findViewById<View>(R.id.left_back_button).visibility = View.GONE
        aboveToolbar!!.findViewById<View>(R.id.left_done_text).visibility = View.GONE
        // Looks up the container instead of trusting the field, so the icons match the fragment
        // that is actually displayed.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        updateTabIcon(fragment)
        moreIndicator.onDataUpdated(SessionManager.getInstance().getMoreBadgeCount())

        checkForLocalSettingChanges()

        // The push token is sent only when circles are enabled for this product and the session
        // marks the backend copy as out of date. Failures are logged and retried on a later
        // resume.
        if (EnvironmentManager.isCircleEnabledForThisProduct() && SessionManager.getInstance().isFirebaseTokenNeedUpdateInBackend) {
            try {
                updateFireBaseToken()
            } catch (e: Exception) {
                log.error("Failed to update firebase token, ${e.localizedMessage}")
            }
        }

        // Reloads the user's image only when the cached one has expired. Any exception thrown
        // while starting the task is swallowed.
        if (SessionManager.getInstance()
                        .isCircleUserImageExpired(SessionManager.getInstance().userId)
        ) {
            try {
                NetworkTask.LoadUserImageTask(
                        SessionManager.getInstance().userId,
                        null
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (ignore: Exception) {

            }
        }


        checkSsoTokenIfNeeded()

        // The first-launch handling only clears the flag, so it runs once per login.
        if (SessionManager.getInstance().isFirstTimeLogging) {
            handleFirstTimeAppLaunch()
        }
        // With no scoring method, a blocking error dialog offers a retry or logout. Otherwise the
        // index is refreshed once the last update is more than a day old. For example, a stamp of
        // 10:00 yesterday with the time now 10:01 gives 24 h 1 min, which is past one day, so
        // updateScoringIndex runs.
        if (SessionManager.getInstance().scoringMethod == null) {
            showDialogForUpdateScoringIndex()
        } else {
            // The !! assumes a scoring model is stored whenever a scoring method is set.
            val userScoringModel = SessionManager.getInstance().userScoringModel!!
            val userScoringTimeStamp = userScoringModel.lastUpdateTimeStamp
            if (userScoringTimeStamp + TimeUnit.DAYS.toMillis(1) < System.currentTimeMillis()) {
                updateScoringIndex()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose logout or retry. Retry calls
     * updateScoringIndex, which brings this dialog back if it throws. Nothing is shown while the
     * activity is finishing, and errors are only logged. WeakReference(this).get() yields this
     * activity directly.
     */
    internal fun showDialogForUpdateScoringIndex() {
        try {
            if (!isFinishing) {
                updateScoringDialog = AlertDialog.Builder(WeakReference(this).get())
                        .setTitle(MentorValues.getString(R.string.error_title))
                        .setMessage(MentorValues.getString(R.string.internal_error))
                        .setCancelable(false)
                        .setNegativeButton(MentorValues.getString(R.string.logout)) { _, _ -> logoutUser() }
                        .setPositiveButton(
                                MentorValues.getString(R.string.try_again)
                        ) { dialog, _ ->
                            updateScoringIndex()
                            dialog?.dismiss()
                        }.show()
            }

        } catch (e: Exception) {
            log.error("Failed to proceed!! ${e.localizedMessage}")
        }
    }

    /**
     * Starts on the IO dispatcher. Without a network it returns silently, with no dialog and no
     * retry. Otherwise it shows a progress dialog, reads userCompanyScoring and rebuilds the
     * dashboard when that value is true. Any exception dismisses the progress dialog and shows the
     * retry dialog.
     */
    private fun updateScoringIndex() {
        CoroutineScope(Dispatchers.IO).launch {
            try {

                if (!NetworkUtil.isNetworkAvailable())
                    return@launch

                // Dialogs must be touched on the main thread. dismissProgressBar runs first so
                // that only one progressBar instance is ever showing.
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    progressBar = DialogUtil.createProgressDialog(
                            WeakReference(this@MainScreenActivity),
                            MentorValues.getString(R.string.loading_data)
                    )
                    progressBar?.show()
                }

                val userCompanyScoring = SessionManager.getInstance().userCompanyScoring
                // Comparing with == true treats a null value as false, so the dashboard is rebuilt
                // only when the value is exactly true.
                val updateCompanyScoring = userCompanyScoring == true

                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    if (updateCompanyScoring)
                        updateDashboard()
                }

            } catch (e: Exception) {

                log.error("Failed to update the user Company scoring! ,${e.localizedMessage}")
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showDialogForUpdateScoringIndex()
                }

            }

        }
    }

    /**
     * Replaces the container with the cached or newly created dashboard. commitAllowingStateLoss
     * avoids an exception after the state has been saved, and executePendingTransactions applies
     * the change at once. Unlike switchToFragment, it sets no animation and does not update the
     * tab icons.
     */
    internal fun updateDashboard() {
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance()
        }
        fragment = dashboardFragment
        currentFragment = MainFragmentType.DASHBOARD
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
        fm.executePendingTransactions()
    }

    private fun handleFirstTimeAppLaunch() {
        SessionManager.getInstance().isFirstTimeLogging = false
    }

    /**
     * Does nothing without a network. The token is fetched asynchronously, and its listener runs
     * on the main thread, so the backend upload is moved to the IO dispatcher. A null or empty
     * token is ignored, and upload errors are only logged.
     */
    private fun updateFireBaseToken() {
        if (SessionManager.getInstance().isNetworkAvailable) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    log.warn("fire_base_token_update, failed to receive the token")
                } else {
                    log.info(
                            "fire_base_token_update, update token was successful"
                    )
                    val token = task.result

                    if (token.isNullOrEmpty())
                        return@addOnCompleteListener
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            SessionManager.getInstance().updateFirebaseTokenInBackend(token)
                        } catch (e: Exception) {
                            log.error("fire_base_token_update, failed to send the token, ${e.localizedMessage}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Every condition must hold before a refresh: the environment allows it, the company code and
     * the authority are non-empty, the last refresh is more than one hour old, the account is not
     * OpenId and a network is available. For example, a refresh at 12:00 with a resume at 12:30 is
     * skipped, while a resume at 13:05 proceeds. This method never writes azureRefreshTimeStamp
     * itself.
     */
    private fun checkSsoTokenIfNeeded() {
        if (EnvironmentManager.shouldRefreshTheAzureToken()) {
            try {
                val accountId = SessionManager.getInstance().companyCode
                if (accountId.isNotEmpty()) {
                    val authority = SessionManager.getInstance().azureAuthority
                    if (authority != null && authority.isNotEmpty()) {
                        val lastTimeStamp = SessionManager.getInstance().azureRefreshTimeStamp
                        val oneHour = TimeUnit.HOURS.toMillis(1)

                        if (((lastTimeStamp) + oneHour) < System.currentTimeMillis()) {
                            // SSOLoginActivity is constructed as a plain object only to call
                            // isOpenId; it is never started.
                            val ssoHelper = SSOLoginActivity()
                            if (!ssoHelper.isOpenId(accountId) && SessionManager.getInstance().isNetworkAvailable) {
                                log.info("SSO Token, Start  updating SSO token")
                                PublicClientApplication.createSingleAccountPublicClientApplication(
                                        this, R.raw.auth_config_single_account,
                                        object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                                            override fun onCreated(application: ISingleAccountPublicClientApplication) {
                                                // Silent token request for the profile and openid
                                                // scopes. Success and failure are only logged.
                                                val scopes = arrayOf(
                                                        "profile",
                                                        "openid"
                                                )
                                                application.acquireTokenSilentAsync(
                                                        scopes,
                                                        SessionManager.getInstance().azureAuthority,
                                                        object : SilentAuthenticationCallback {
                                                            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                                                                log.info("SSO Token, updated successfully")
                                                            }

                                                            override fun onError(exception: MsalException) {
                                                                log.error("SSO Token, Failed to acquire token", exception)
                                                            }
                                                        }
                                                )
                                            }

                                            override fun onError(exception: MsalException) {
                                                log.error("SSO Token, Failed to update", exception)
                                            }
                                        })
                            } else {
                                log.info("SSO Token, no need for this user to update")
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                log.error("SSO Token, Failed to update sso token", e)
            }
        }
    }

    /**
     * The entitlement check runs here, after the onResume steps have finished.
     */
    override fun onPostResume() {
        super.onPostResume()
        checkForEntitlementUpdate()
    }

    /**
     * Shows a message that cannot be cancelled, and its OK button logs the user out. If building
     * or showing the dialog throws, the user is logged out directly. While the activity is
     * finishing, nothing happens.
     */
    internal fun showLogoutMessageAndLogout() {
        try {
            if (!isFinishing) {
                val context = WeakReference<Activity>(this)
                forceLogout = AlertDialog.Builder(context.get())
                        .setTitle(MentorValues.getString(R.string.failed))
                        .setMessage(MentorValues.getString(R.string.you_have_been_logged_out))
                        .setCancelable(false)
                        .setPositiveButton(
                                MentorValues.getString(R.string.ok)
                        ) { _, _ -> logoutUser() }.show()
            }
        } catch (e: Exception) {
            logoutUser()
        }
    }

    /**
     * The Azure sign-out only starts here. The session is cleared and the login screen opened
     * immediately afterwards, without waiting for the sign-out callbacks.
     */
    private fun logoutUser() {
        if (SessionManager.getInstance().isUserLoggedInWithAzure)
            logoutAzure()
        logoutAndStartLaunchActivity()
    }

    /**
     * Builds the setting from the default time zone id, the first two characters of the locale
     * string and the country. For example, en_US gives "en" and "US". An update is sent only when
     * the result differs from the stored setting. A locale string shorter than two characters
     * throws, and the catch logs it.
     */
    private fun checkForLocalSettingChanges() {
        try {
            val newSetting = LocaleSetting(
                    TimeZone.getDefault().id.toString(),
                    Locale.getDefault().toString().substring(0, 2),
                    Locale.getDefault().country
            )
            if (SessionManager.getInstance().getCurrentLocalSetting() != newSetting) {
                log.info("Need to updated the a new local setting $newSetting ")
                NetworkTask.UpdateLocaleProfileTask(newSetting).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR
                )
            }
        } catch (e: Exception) {
            log.error("Failed to update local setting ", e)
        }
    }

    /**
     * First applies the entitlement already held. It then fetches a new one only when the last
     * update is before today's midnight. Because the stamp is written only on success, this
     * happens at most once per day after a successful update. For example, a stamp of yesterday
     * 23:00 triggers a fetch, while today 01:00 does not.
     */
    private fun checkForEntitlementUpdate() {
        applyCurrentEntitlement()
        if (DateUtil.isTimeBeforeTodayMidnight(
                        EntitlementManager.getInstance().lastUpdateTimeStamp()
                )
        ) {
            log.info("Start checking if the User entitlement have been changed!")
            if (NetworkUtil.isNetworkAvailable()) {
                // Skipped when the session says entitlement calls should be ignored; the log names
                // dev mode as the reason.
                if (!SessionManager.getInstance().shouldIgnoreEntitlementCall()) {
                    try {
                        userEntitlementsCall = SessionManager.getInstance()
                                .entitlementUpdateCall()
                        // Retrofit delivers these callbacks on the main thread on Android, so
                        // applyEntitlementChanges can touch the UI and start refreshes.
                        userEntitlementsCall?.enqueue(object : Callback<UserEntitlements> {
                            override fun onResponse(
                                call: Call<UserEntitlements>,
                                response: Response<UserEntitlements>
                            ) {
                                if (response.isSuccessful) {

                                    val newEntitlementFromServer = response.body()

                                    if (newEntitlementFromServer != null) {

                                        // Order matters: the new entitlement is stored first, so
                                        // the login reminder, the stamp and the handlers that
                                        // follow all read the updated values.
                                        EntitlementManager.getInstance()
                                            .updateUserEntitlementManager(newEntitlementFromServer)
                                        SessionManager.getInstance()
                                            .saveNotifyUserToLogin(EntitlementManager.getInstance().shouldRemindLogin())
                                        // The stamp is set only after a non-null body. An error
                                        // response, a null body or a failure leaves the old stamp,
                                        // so the next resume tries again.
                                        EntitlementManager.getInstance().setTimeStamp()
                                        applyEntitlementChanges()
                                    } else {
                                        log.warn("Ignore entitlement update, entitlement is null")
                                    }

                                } else  {
                                    log.error(
                                        "Fail to get the Entitlement " + NetworkUtil
                                            .extractErrorMessage(response.errorBody())
                                    )
                                }
                            }

                            override fun onFailure(call: Call<UserEntitlements>, t: Throwable) {
                                log.error(
                                        "Fail to get the Entitlement " + t.localizedMessage?.toString()
                                )

                            }

                        })
                    } catch (e: Exception) {
                        log.error("Failed to get entitlement, ${e.localizedMessage}")
                    }
                } else {
                    log.warn("Ignore entitlement update, because Dev mode")
                }
            } else {
                log.warn("No network for checking the user entitlement")
            }
        }
    }

    /**
     * Applied only after a fresh entitlement has been stored: FNOL handling, then the trip-related
     * cache for circles, then the predefined circle list.
     */
    private fun applyEntitlementChanges() {
        handleFnol()
        handleCircles()
        handleWorkCircle()
    }

    /**
     * Refreshes the predefined circle list when either the work circle or the VRM coach manager
     * entitlement is on.
     */
    private fun handleWorkCircle() {
        if (EntitlementManager.getInstance().isWorkCircleEnable() || EntitlementManager.getInstance().isVrmCoachManagerEnabled())
            CachePolicyManager.getInstance()
                .refreshCache(CacheField.PREDEFINED_CIRCLE_LIST)
    }

    /**
     * Refreshes the trip-related cache when circles are enabled, passing true.
     */
    private fun handleCircles() {
        if (EntitlementManager.getInstance().isCircleEnable())
            CachePolicyManager.getInstance().refreshTripRelatedCache(true)
    }

    /**
     * Uses only the entitlement already held, before any network request, so FNOL handling runs on
     * every post-resume.
     */
    private fun applyCurrentEntitlement() {
        handleFnol()
    }

    /**
     * Unregisters before registering, so repeated calls do not register the receiver twice. A
     * failed photo upload flag shows a message once and is then cleared. Otherwise, pending
     * incident photos start the upload service. All errors are only logged.
     */
    private fun handleFnol() {
        try {
            if (EntitlementManager.getInstance().isFnolEnabled) {
                log.info("The fnol is enable for this user")
                localBroadcastManager?.unregisterReceiver(broadcastReceiver)
                localBroadcastManager?.registerReceiver(broadcastReceiver, IntentFilter("REPORT_DELETED"))
                if (SessionManager.getInstance().isIncidentReportPhotoUploadFailed) {
                    DialogUtil.showOneOptionDialog(
                            WeakReference(this@MainScreenActivity),
                            MentorValues.getString(R.string.report_photos_upload_fail_error_message)
                    )
                    SessionManager.getInstance().isIncidentReportPhotoUploadFailed = false
                } else if (FileUtils.isAnyIncidentReportPhotoNeedsToUpLoad()) {
                    startService(Intent(this@MainScreenActivity, UploadIncidentReportPhoto::class.java))
                }
            } else {
                log.info("The fnol is disable for this user")
            }
        } catch (e: Exception) {
            log.error("error in handling fnol")
        }
    }

    /**
     * Clears the cache UI flag, and turns the dialog flags off only when a current session
     * instance exists. The receiver is unregistered when FNOL is enabled, and handleFnol registers
     * it again in the next onPostResume.
     */
    override fun onPause() {
        super.onPause()
        if (cacheHelper != null) {
            cacheHelper.setUiFlag(false)
        }
        if (SessionManager.getCurrentInstance() != null) {
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
        }
        try {
            if(EntitlementManager.getInstance().isFnolEnabled) localBroadcastManager?.unregisterReceiver(broadcastReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Binds the views and listeners and registers for cache updates. The first tab shown comes
     * from the launch extra, or is the dashboard by default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("onCreate called ...")
        setContentView(R.layout.activity_main_screen)
        // The list is cleared first so it always holds exactly ALL and COURSES, even if onCreate
        // runs again on the same instance.
        this.cacheFields.clear()
        this.cacheFields.add(CacheField.ALL)
        this.cacheFields.add(CacheField.COURSES)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        val extras = intent
        // The as? cast gives null for a missing extra or one of another type, which makes the
        // dashboard the default tab.
        val launchFragment = extras.getSerializableExtra(LAUNCH_FRAGMENT) as? MainFragmentType
        tripDetailId = extras.getStringExtra(TRIP_DETAIL_ID)

        log.info("Cache Policy, MainScreenActivity registerCacheListener: $cacheFields")
        CachePolicyManager.getInstance().registerCacheListener(this.cacheFields, this)
        redBarText = findViewById(R.id.red_bar_text)
        mainToolbarArea = findViewById(R.id.main_toolbar_area)
        toolbar = findViewById(R.id.main_toolbar)
        aboveToolbar = findViewById(R.id.above_toolbar)

        dashboardView = findViewById(R.id.dashboard_view)
        playlistView = findViewById(R.id.playlist_view)
        trendsView = findViewById(R.id.trends_view)
        moreView = findViewById(R.id.more_view)
        coachingView = findViewById(R.id.coaching_view)

        coachingButton = findViewById(R.id.coaching_button)
        coachingText = findViewById(R.id.coaching_text)

        dashboardButton = findViewById(R.id.dashboard_button)
        dashboardText = findViewById(R.id.dashboard_text)

        playlistButton = findViewById(R.id.playlist_button)
        playlistText = findViewById(R.id.playlist_text)

        trendsButton = findViewById(R.id.trends_button)
        trendsText = findViewById(R.id.trends_text)

        moreButton = findViewById(R.id.more_button)
        moreText = findViewById(R.id.more_text)

        playListIndicator = findViewById(R.id.playlist_indicator)
        // Initial count of new courses. onCacheUpdated refreshes it later.
        playListIndicator.onDataUpdated(
                Util.getNewCoursesNumber(SessionManager.getInstance().courses)
        )
        moreIndicator = findViewById(R.id.more_indicator)
        mainFrameLayout = findViewById(R.id.fragment_container)

        fm = supportFragmentManager
        // After recreation, the fragment manager restores the container's fragment, so no switch
        // happens and the launch extra is ignored.
        fragment = fm.findFragmentById(R.id.fragment_container)

        if (fragment == null) {
            if (launchFragment == null)
                switchToFragment(MainFragmentType.DASHBOARD)
            else {
                switchToFragment(launchFragment)
            }
        }
        // Uses the field that switchToFragment has just assigned, because its commit is
        // asynchronous and the container may not hold the new fragment yet.
        updateTabIcon(fragment)
        moreView.setOnClickListener {
            EventTracker.trackFirebaseEvent("More_Tab")
            switchToFragment(MainFragmentType.MORE)
        }
        playlistView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Playlist_Tab")
            switchToFragment(MainFragmentType.PLAYLIST)
        }
        trendsView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Trends_Tab")
            switchToFragment(MainFragmentType.TRENDS)
        }
        dashboardView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Tab")
            switchToFragment(MainFragmentType.DASHBOARD)
        }
        coachingView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Coaching_Tab")
            switchToFragment(MainFragmentType.COACHING)
        }

        // Enables push auto-initialisation when either circle entitlement is on.
        if (EntitlementManager.getInstance().isCircleEnable() || EntitlementManager.getInstance()
                        .isWorkCircleEnable()
        ) {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
        }

        // POST_NOTIFICATIONS exists only from TIRAMISU onwards, so older versions are never asked.
        if (!MentorPermission.hasNotificationPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requestPostNotification()
        }
    }

    /**
     * Only request code 1000 is handled, and its result is just logged. Any other code gets only
     * the superclass handling.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1000 -> run {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    log.info("Permission granted!")
                } else {
                    log.info("Permission not granted!")
                }
                return
            }
        }
    }

    /**
     * Unregisters the cache listener, hides the trip's audio cue notification, removes the
     * broadcast receiver, dismisses each dialog that is still showing, then cancels the
     * entitlement call. The !! relies on onCreate having set localBroadcastManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheFields, this)
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
        localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        try {
            if (forceLogout != null && forceLogout!!.isShowing) {
                forceLogout!!.dismiss()
                forceLogout = null
            }
        } catch (ignore: Exception) {
        }

        try {
            if (updateScoringDialog != null && updateScoringDialog!!.isShowing) {
                updateScoringDialog!!.dismiss()
                updateScoringDialog = null
            }
        } catch (ignore: Exception) {
        }


        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (ignore: Exception) {
        }


        // A cancelled Retrofit call reports to onFailure, which here only logs.
        cancelNetworkCalls()
        dismissProgressBar()
    }

    /**
     * The finally block clears the reference even if isShowing or dismiss throws, so the next
     * caller always starts with null.
     */
    internal fun dismissProgressBar() {
        try {
            if (progressBar != null && progressBar!!.isShowing) {
                progressBar!!.dismiss()
            }
        } catch (ignore: Exception) {
        } finally {
            progressBar = null
        }
    }

    private fun cancelNetworkCalls() {

        if (userEntitlementsCall != null) {
            try {
                userEntitlementsCall!!.cancel()
            } catch (ignore: Exception) {
            }

        }
    }

    /**
     * Branches on the fragment now in the container. An empty-content screen moves the task to the
     * back. A playlist, trends or more fragment that is added only turns the dialog flags off and
     * stays. The dashboard turns the flags on and moves the task to the back. Otherwise, with at
     * most one back-stack entry, the more count is reset and the default back runs; with more
     * entries, the stack is popped. The icons are re-synced at the end.
     */
    override fun onBackPressed() {
        fragment = fm.findFragmentById(R.id.fragment_container)

        if (fragment is EmptyContentFragment) {
            moveTaskToBack(true)
        }

        if (((fragment is PlaylistFragment) ||
                        fragment is TrendsImprovementFragment ||
                        fragment is MoreFragment) && fragment!!.isAdded
        ) {
            // if fragment is added to stack , else the parent activity will handle the event
            SessionManager.getInstance().showLocationDialogFlag = false
            SessionManager.getInstance().showPowerSaveDialogFlag = false
        } else if (fragment is DashboardFragment) {
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            moveTaskToBack(true)
        } else if (supportFragmentManager.backStackEntryCount <= 1) {
            SessionManager.getInstance().showLocationDialogFlag = true
            SessionManager.getInstance().showPowerSaveDialogFlag = true
            MoreFragment.setCount(0)
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStackImmediate()
        }

        log.debug("current fragment: " + fm.findFragmentById(R.id.fragment_container))
        updateTabIcon(getSupportFragmentManager().findFragmentById(R.id.fragment_container))
    }

    /**
     * Returns early when the same empty type is requested again. On the first login with no trip,
     * that flag is consumed and a loading dialog is created, but it is shown only for DASHBOARD
     * while showProgress is true. The placeholder is then committed with the tab animation.
     */
    private fun showNoContentFragment(fragmentType: EmptyContentType) {
        if (currentEmptyFragment != null && currentEmptyFragment == fragmentType)
            return
        val activity = WeakReference<Activity>(this)
        if (SessionManager.getInstance().isFirstTimeLoggingWithNoTrip) {
            SessionManager.getInstance().resetIsFirstTimeLoggingWithNoTrip()
            progressDialog = DialogUtil.createProgressDialog(
                    activity,
                    MentorValues.getString(R.string.loading_data)
            )
            if (showProgress && fragmentType === EmptyContentType.DASHBOARD)
                progressDialog!!.show()

        }
        val emptyContentFragment = EmptyContentFragment.newInstance(fragmentType)
        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.enter, R.anim.leave_blank
        )
        transaction.replace(
                R.id.fragment_container,
                emptyContentFragment as Fragment
        ).commitAllowingStateLoss()

        updateTabIcon(fragmentType)
        currentEmptyFragment = fragmentType
    }

    /**
     * Records the tab in currentFragment before anything else, so onCacheUpdated can repeat the
     * switch. Only the dashboard turns the location and power-save dialog flags on; every other
     * handled tab turns them off. The chosen fragment is cached, replaced into the container with
     * animation and committed asynchronously.
     */
    fun switchToFragment(fragmentType: MainFragmentType) {
        currentFragment = fragmentType

        when (fragmentType) {
            MainFragmentType.DASHBOARD -> {
                EventTracker.trackFirebaseEvent("Dashboard")
                SessionManager.getInstance().showLocationDialogFlag = true
                SessionManager.getInstance().showPowerSaveDialogFlag = true
                // A loading dialog is created when the predefined circle list is null or empty. It
                // is shown only while showProgress is true, and onCacheUpdated dismisses it.
                val tripReports: Collection<Circle>? =
                        SessionManager.getInstance().predefinedCircleList
                if (tripReports == null || tripReports.isEmpty()) {
                    progressDialog = DialogUtil.createProgressDialog(
                            WeakReference(this@MainScreenActivity),
                            MentorValues.getString(R.string.loading_data)
                    )
                    if (showProgress)
                        progressDialog!!.show()
                }
                currentEmptyFragment = EmptyContentType.DASHBOARD

                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance()
                }
                fragment = dashboardFragment
            }

            MainFragmentType.PLAYLIST -> {
                EventTracker.trackFirebaseEvent("Playlist")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                val courses = SessionManager.getInstance().courses
                // Marks the playlist as empty when the courses are null or an empty list. For
                // example, 0 courses gives PLAYLIST, while 3 courses gives null.
                currentEmptyFragment = if (courses != null) {
                    if (courses.isEmpty()) {
                        EmptyContentType.PLAYLIST
                    } else {
                        null
                    }
                } else {
                    EmptyContentType.PLAYLIST
                }
                if (playlistFragment == null) {
                    playlistFragment = PlaylistFragment.newInstance()
                }
                fragment = playlistFragment

            }

            MainFragmentType.TRENDS -> {
                EventTracker.trackFirebaseEvent("Trends")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false

                if (trendsFragment == null) {
                    trendsFragment = TrendsImprovementFragment.newInstance()
                }
                fragment = trendsFragment
            }
            MainFragmentType.COACHING -> {
                EventTracker.trackFirebaseEvent("Coaching")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false
                // Coaching always records COACHING as its empty type, whatever its content.
                currentEmptyFragment = EmptyContentType.COACHING
                if (coachingFragment == null)
                    coachingFragment = CoachingMainFragment.newInstance()
                fragment = coachingFragment
            }

            MainFragmentType.MORE -> {
                EventTracker.trackFirebaseEvent("More")
                SessionManager.getInstance().showLocationDialogFlag = false
                SessionManager.getInstance().showPowerSaveDialogFlag = false

                if (moreFragment == null) {
                    moreFragment = MoreFragment()
                }
                fragment = moreFragment
            }
            else -> {
            }
        }

        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.enter, R.anim.leave_blank
        )
        // The container is made visible on every switch, whichever tab is chosen.
        mainFrameLayout!!.visibility = View.VISIBLE
        // The !! requires a fragment for every handled type. The else branch relies on the
        // fragment already held.
        transaction.replace(R.id.fragment_container, fragment!!)
        transaction.commitAllowingStateLoss()
        updateTabIcon(fragment)
    }

    /**
     * Hides the banner, sets the header and status bar to above_toolbar_color, shows the company
     * logo, hides the middle text and removes the header's click listener.
     */
    fun hideRedBar() {
        redBarText.visibility = View.GONE
        aboveToolbar!!.setBackgroundColor(
                MentorValues.getColor(R.color.above_toolbar_color)
        )

        aboveToolbar!!.findViewById<TextView>(
                R.id.toolbar_middle_text
        ).visibility = View.INVISIBLE

        aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =
                View.VISIBLE

        aboveToolbar!!.findViewById<TextView>(
                R.id.toolbar_middle_text
        ).visibility = View.GONE

        window.statusBarColor = MentorValues.getColor(R.color.above_toolbar_color)
        aboveToolbar!!.setOnClickListener(null)
    }

    /**
     * The coaching tab is visible only when the VRM coach manager is enabled and a report team
     * exists. Then one tab is highlighted and the others are grayed according to the fragment's
     * class. For null or any other fragment, such as EmptyContentFragment, the icons are left as
     * they are.
     */
    private fun updateTabIcon(fragment: Fragment?) {
        val coachingEnable = EntitlementManager.getInstance().isVrmCoachManagerEnabled
        if (coachingEnable && CircleUtil.isMyReportTeamExist()) {
            coachingView.visibility = View.VISIBLE
        } else {
            coachingView.visibility = View.GONE
        }

        if (fragment is DashboardFragment) {
            active(
                    dashboardButton,
                    R.drawable.gnav_dashboard_focus,
                    dashboardText
            )
            deactivate(
                    playlistButton,
                    R.drawable.gnav_playlist_gray,
                    playlistText
            )
            deactivate(
                    moreButton,
                    R.drawable.gnav_more_gray,
                    moreText
            )
            deactivate(
                    trendsButton,
                    R.drawable.gnav_trends_gray,
                    trendsText
            )
            deactivate(
                    coachingButton,
                    R.drawable.coaching_disabled,
                    coachingText
            )
            // The dashboard hides the header when isChinaApp is true and shows it otherwise. The
            // other tabs always show it.
            if (EnvironmentManager.isChinaApp()) {
                aboveToolbar!!.visibility = View.GONE
            } else {
                aboveToolbar!!.visibility = View.VISIBLE
            }
        } else if (fragment is TrendsImprovementFragment) {
            aboveToolbar!!.visibility = View.VISIBLE
            deactivate(
                    dashboardButton,
                    R.drawable.gnav_dashboard_gray,
                    dashboardText
            )
            deactivate(
                    playlistButton,
                    R.drawable.gnav_playlist_gray,
                    playlistText
            )
            deactivate(
                    moreButton,
                    R.drawable.gnav_more_gray,
                    moreText
            )
            deactivate(
                    coachingButton,
                    R.drawable.coaching_disabled,
                    coachingText
            )
            active(
                    trendsButton,
                    R.drawable.gnav_trends_focus,
                    trendsText
            )
        } else if (fragment is CoachingMainFragment) {
            aboveToolbar!!.visibility = View.VISIBLE
            deactivate(
                    dashboardButton,
                    R.drawable.gnav_dashboard_gray,
                    dashboardText
            )
            deactivate(
                    playlistButton,
                    R.drawable.gnav_playlist_gray,
                    playlistText
            )
            deactivate(
                    moreButton,
                    R.drawable.gnav_more_gray,
                    moreText
            )
            deactivate(
                    trendsButton,
                    R.drawable.gnav_trends_gray,
                    trendsText
            )
            active(
                    coachingButton,
                    R.drawable.coaching_enable,
                    coachingText
            )
        } else if (fragment is PlaylistFragment) {
            aboveToolbar!!.visibility = View.VISIBLE
            deactivate(
                    dashboardButton,
                    R.drawable.gnav_dashboard_gray,
                    dashboardText
            )
            active(
                    playlistButton,
                    R.drawable.gnav_playlist_focus,
                    playlistText
            )
            deactivate(
                    moreButton,
                    R.drawable.gnav_more_gray,
                    moreText
            )
            deactivate(
                    trendsButton,
                    R.drawable.gnav_trends_gray,
                    trendsText
            )
            deactivate(
                    coachingButton,
                    R.drawable.coaching_disabled,
                    coachingText
            )
        } else if (fragment is MoreFragment) {
            aboveToolbar!!.visibility = View.VISIBLE
            deactivate(
                    dashboardButton,
                    R.drawable.gnav_dashboard_gray,
                    dashboardText
            )
            deactivate(
                    playlistButton,
                    R.drawable.gnav_playlist_gray,
                    playlistText
            )
            active(
                    moreButton,
                    R.drawable.gnav_more_focus,
                    moreText
            )
            deactivate(
                    trendsButton,
                    R.drawable.gnav_trends_gray,
                    trendsText
            )
            deactivate(
                    coachingButton,
                    R.drawable.coaching_disabled,
                    coachingText
            )
        }

    }

    /**
     * Highlights a tab for an empty-content screen. Unlike the Fragment overload, it changes
     * neither the coaching tab's visibility nor the header.
     */
    private fun updateTabIcon(fragmentType: EmptyContentType) {
        when (fragmentType) {
            EmptyContentType.DASHBOARD -> {
                active(
                        dashboardButton,
                        R.drawable.gnav_dashboard_focus,
                        dashboardText
                )
                deactivate(
                        playlistButton,
                        R.drawable.gnav_playlist_gray,
                        playlistText
                )
                deactivate(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                deactivate(
                        coachingButton,
                        R.drawable.coaching_disabled,
                        coachingText
                )
                deactivate(
                        trendsButton,
                        R.drawable.gnav_trends_gray,
                        trendsText
                )
            }

            // TRIPS has no tab of its own, so every icon is grayed.
            EmptyContentType.TRIPS -> {
                deactivate(
                        dashboardButton,
                        R.drawable.gnav_dashboard_gray,
                        dashboardText
                )
                deactivate(
                        playlistButton,
                        R.drawable.gnav_playlist_gray,
                        playlistText
                )
                deactivate(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                deactivate(
                        coachingButton,
                        R.drawable.coaching_disabled,
                        coachingText
                )
                deactivate(
                        trendsButton,
                        R.drawable.gnav_trends_gray,
                        trendsText
                )
            }

            EmptyContentType.TRENDS -> {
                deactivate(
                        dashboardButton,
                        R.drawable.gnav_dashboard_gray,
                        dashboardText
                )
                deactivate(
                        playlistButton,
                        R.drawable.gnav_playlist_gray,
                        playlistText
                )
                deactivate(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                deactivate(
                        coachingButton,
                        R.drawable.coaching_disabled,
                        coachingText
                )
                active(
                        trendsButton,
                        R.drawable.gnav_trends_focus,
                        trendsText
                )
            }
            EmptyContentType.COACHING -> {
                deactivate(
                        dashboardButton,
                        R.drawable.gnav_dashboard_gray,
                        dashboardText
                )
                deactivate(
                        playlistButton,
                        R.drawable.gnav_playlist_gray,
                        playlistText
                )
                deactivate(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                active(
                        coachingButton,
                        R.drawable.coaching_enable,
                        coachingText
                )
                deactivate(
                        trendsButton,
                        R.drawable.gnav_trends_gray,
                        trendsText
                )
            }

            EmptyContentType.PLAYLIST -> {
                deactivate(
                        dashboardButton,
                        R.drawable.gnav_dashboard_gray,
                        dashboardText
                )
                active(
                        playlistButton,
                        R.drawable.gnav_playlist_focus,
                        playlistText
                )
                deactivate(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                deactivate(
                        coachingButton,
                        R.drawable.coaching_disabled,
                        coachingText
                )
                deactivate(
                        trendsButton,
                        R.drawable.gnav_trends_gray,
                        trendsText
                )
            }

            EmptyContentType.MORE -> {
                deactivate(
                        dashboardButton,
                        R.drawable.gnav_dashboard_gray,
                        dashboardText
                )
                deactivate(
                        playlistButton,
                        R.drawable.gnav_playlist_gray,
                        playlistText
                )
                active(
                        moreButton,
                        R.drawable.gnav_more_gray,
                        moreText
                )
                deactivate(
                        coachingButton,
                        R.drawable.coaching_disabled,
                        coachingText
                )
                deactivate(
                        trendsButton,
                        R.drawable.gnav_trends_focus,
                        trendsText
                )
            }
        }

    }

    /**
     * Dismisses the loading dialog and turns showProgress off for good. It then refreshes the
     * playlist badge and repeats the current tab's switch, which commits the same cached fragment
     * again and re-shows the tab.
     */
    override fun onCacheUpdated() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        showProgress = false
        playListIndicator.onDataUpdated(
                Util.getNewCoursesNumber(
                        SessionManager.getInstance().courses
                )
        )
        if (currentFragment != null)
            this.switchToFragment(currentFragment!!)
    }


    /**
     * runOnUiThread lets this be called from any thread. type is passed to makeText as the toast
     * duration.
     */
    override fun showToast(toast: String, type: Int) {
        runOnUiThread { Toast.makeText(this@MainScreenActivity, toast, type).show() }
    }

    /**
     * The caller chooses the drawable. This method only applies it and sets the label to
     * activeColor, while deactivate uses nonActiveColor.
     */
    private fun active(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.activeColor))
    }

    private fun deactivate(img: ImageView, imgResource: Int, textView: TextView) {
        img.setImageDrawable(MentorValues.getDrawable(imgResource))
        textView.setTextColor(MentorValues.getColor(R.color.nonActiveColor))
    }

    /**
     * Clears the session, then opens LoginActivity in a fresh task and finishes this activity, so
     * back cannot return to this screen.
     */
    private fun logoutAndStartLaunchActivity() {
        SessionManager.getInstance().clearSession()
        val loginIntent = Intent(this@MainScreenActivity, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(loginIntent)
        finish()
    }

    /**
     * Switches to coaching only for request code 100 with RESULT_OK and a non-null coaching extra.
     * The !! assumes data is present whenever the result is OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data!!.getStringExtra("coaching") != null) {
                EventTracker.trackFirebaseEvent("Requiring_driver_coaching")
                switchToFragment(MainFragmentType.COACHING)
            }
        }
    }

    /**
     * Intent extra keys that onCreate reads to choose the launch tab and the trip detail id.
     */
    companion object {
        var LAUNCH_FRAGMENT = "Launch_fragment"
        var TRIP_DETAIL_ID = "trip_detail_id"
    }

}
