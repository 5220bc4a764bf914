/*
 * Holds the signed-in user's session for the whole process and runs its network requests. A single
 * instance, built lazily by getInstance(), loads flags, timestamps and the access token from
 * default shared preferences, decodes user fields from the token payload, and builds Retrofit
 * gateways whose OkHttp interceptor adds the headers kept in requestHeaders. Request methods first
 * check shouldLogout() and connectivity, then run a blocking call through a gateway, store results
 * through CacheHelper, and report through GenericResponse, NetworkResponseStatus or a plain
 * Boolean. A 401 passed to handleRetrofitErrors sets isAccessTokenExpired, which wipes preferences
 * and broadcasts a re-login request. clearSession() drops the instance, so the next getInstance()
 * rebuilds it from what preferences still hold.
 */
package com.zenlara.mentor.lite.network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.BuildConfig
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.MentorNotification
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionFormSaveResponseModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionRootModel
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody
import com.zenlara.mentor.lite.dvcr.model.DVIRReportItem
import com.zenlara.mentor.lite.dvcr.model.ReportType
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.BusinessLogicException
import com.zenlara.mentor.lite.network.exception.IncidentReportException
import com.zenlara.mentor.lite.network.model.AuthResponse
import com.zenlara.mentor.lite.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.lite.network.model.CircleInfo
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.CircleUserInfo
import com.zenlara.mentor.lite.network.model.CircleUserModuleSummary
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.ConsentApiType
import com.zenlara.mentor.lite.network.model.ConsentContentResponse
import com.zenlara.mentor.lite.network.model.ConsentUpdateResponse
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.network.model.DVIRReportResponse
import com.zenlara.mentor.lite.network.model.DriverGroupIndex
import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.zenlara.mentor.lite.network.model.EmailLoginRequest
import com.zenlara.mentor.lite.network.model.FeedbackBody
import com.zenlara.mentor.lite.network.model.FeedbackData
import com.zenlara.mentor.lite.network.model.FireBaseToken
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.MessageResponse
import com.zenlara.mentor.lite.network.model.MessageSetBody
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.model.OdometerModel
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.network.model.PairBodyBarCode
import com.zenlara.mentor.lite.network.model.PairBodyLicense
import com.zenlara.mentor.lite.network.model.PairResponse
import com.zenlara.mentor.lite.network.model.PasswordResetBody
import com.zenlara.mentor.lite.network.model.PhoneLoginBody
import com.zenlara.mentor.lite.network.model.PrivacyStatusModel
import com.zenlara.mentor.lite.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.lite.network.model.SSOLoginBody
import com.zenlara.mentor.lite.network.model.Scores
import com.zenlara.mentor.lite.network.model.UserEntitlements
import com.zenlara.mentor.lite.network.model.UserInformation
import com.zenlara.mentor.lite.network.model.VerifySmsRequest
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingModel
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingRootModel
import com.zenlara.mentor.lite.network.model.liteMode.NoValidLicenceRootModel
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBar
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBarViewRootModel
import com.zenlara.mentor.lite.network.model.liteMode.UpdatePointSystem
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringModel
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.network.model.smsModel.SmsAuthenticationResponse
import com.zenlara.mentor.lite.network.model.smsModel.SmsResendCodeBody
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Compress
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.DataCollectorLogger
import com.zenlara.mentor.lite.util.FileUtils
import com.zenlara.mentor.lite.util.JsonDataUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.SystemUtil
import com.zenlara.mentor.lite.util.Util
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.log4j.Logger
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide session holder. The constructor is private; callers reach the one instance through
 * getInstance() (also exposed as instance), and currentInstance is null until it is built or after
 * clearSession(). Most state is loaded from default shared preferences in init.
 *
 * Most setters update an in-memory field and then persist it with apply(). apply() updates the
 * shared in-memory preferences at once and writes to disk in the background, so a write can be lost
 * if the process dies before the disk write finishes.
 *
 * Every request below uses the blocking execute(), so callers must run off the Android main thread.
 * Results use one code scheme: 200 success, 400 or 401 failure, -1 no internet, -2 should log out,
 * -3 unexpected exception.
 */
class SessionManager private constructor(private val applicationContext: Context) {
    /**
     * Created in init after the gateways are built and before loadAllOfflineData runs. Every cache
     * read and write in this class goes through it, and cleanCacheAndSharedPreferenceInLogout
     * empties it through clearAllCache.
     */
    val cacheHelper: CacheHelper
    /**
     * Built on the long-timeout client by refreshRequestHeaders; sendCrashReportBody and
     * sendCrashReportPhoto use it.
     */
    private var crashReportGateWay: GatewayAccessManager? = null
    /**
     * Built on the long-timeout client and replaced on every refreshRequestHeaders call;
     * sendDamageReport sends its multipart upload through it.
     */
    var dvcrGatewayAccessManager: GatewayAccessManager? = null
        private set
    /**
     * Kotlin callers read this as a property. Its JVM getter is renamed so that it does not clash
     * with getGatewayAccessManager() below.
     */
    @get:JvmName("gatewayAccessManagerRef")
    var gatewayAccessManager: GatewayAccessManager? = null
        private set
    /**
     * Short-timeout gateway for email, phone and SSO login, password reset, the SMS calls and
     * token removal. Most of these calls take no access token argument.
     */
    var authGatewayManager: AuthGatewayManager? = null
        private set
    /**
     * Long-timeout gateway (15 s connect, 45 s read and write) used for feedback uploads, user
     * images and the predefined circle list.
     */
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    /**
     * Short-timeout gateway; in this class only getDriverIndexActiveEventSummary uses it.
     */
    var coachingAccessManager: CoachingGatewayAccessManager? = null
        private set
    /**
     * Not loaded in init, so it starts at 0 in each new instance even though
     * lastCircleUserProfileUpdateTime persists it.
     */
    private var lastUserProfileUpdateTimeStamp: Long = 0
    /**
     * Must be true for shouldShowWhatIsNewFeatures to return true; it starts false.
     */
    private var hasNewFeature = false
    /**
     * Coordinates of the last trip, kept as the text of Double.toString, so 51.5 becomes "51.5";
     * loaded in init and written by putLastLocation.
     */
    private var lastTripLat: String? = null
    private var lastTripLocationProvider: String? = null
    private var lastTripLon: String? = null
    /**
     * Only privacy consent text is kept here; storeConsentContent drops other kinds with an error
     * log.
     */
    private var privacyConsentContent: ConsentContentResponse? = null
    /**
     * Holds the timer from the latest startDashSchedule call. Each call replaces it, so
     * stopDashSchedule cancels only the most recent timer.
     */
    private var timerForDashboard: Timer? = null
    /**
     * Loaded from LAST_MODULE_UPDATE_TIME in init, 0 when never stored; the lastModuleUpdateTime
     * setter keeps field and preference in step.
     */
    private var lastModuleUpdateTimeStamp: Long
    /**
     * Read from preferences only in debug builds; release builds start with false and change it
     * through needToLaunchDashboard and the dashboard timer.
     */
    private var launchDash = false
    /**
     * Loaded in init with a default of 0, like the two launch timestamps below; each property
     * setter writes its value back under the matching key.
     */
    private var lastScoreUpdateTimeStamp: Long = 0
    private var lastLaunchTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0
    /**
     * Holds the version stored by the previous launch until updateLastAppVersion in init
     * overwrites it with the running version; checkForUpgradeScenarios reads it before that
     * happens.
     */
    private var lastVersion: String?
    private var companyId: String = ""
    /**
     * Company code sent in the ED_COMPANY header. It is persisted under SSO_COMPANY_CODE_KEY and
     * changed through companyCode, whose setter also rebuilds the gateways.
     */
    private var ssoCompanyCode: String = ""
    /**
     * Taken from the token's sub claim by setUserIdFromToken; empty when no token is held or it
     * cannot be decoded. Many user-scoped requests pass it as a path or body value.
     */
    var userId = ""
    /**
     * Employee number decoded from the token by setEidFromToken. The current-user score and event
     * requests send it with companyCodeLite, and their cache entries are keyed by it.
     */
    var eid = ""
    /**
     * Company value read from the same nested payload object as eid; the current-user requests
     * send it.
     */
    private var companyCodeLite: String = ""
    /**
     * Header name to value map. refreshRequestHeaders fills it and the interceptor reads it on
     * every request; an entry whose value is null is left off the request.
     */
    private val requestHeaders: HashMap<String, String?> = HashMap()
    /**
     * Manager ids of the two predefined team circles. loadPreCircleDetail fills them, and
     * myReportTeamManagerId and myWorkTeamManagerId persist them.
     */
    private var reportTeamManagerId: String = ""
    private var workTeamManagerId: String = ""
    /**
     * User id decoded from the token still held when a new login starts; authorizeWithEmailOrPhone
     * and ssoLogin set it before building the login call.
     */
    private var oldUserId: String? = ""
    /**
     * Replaced in init by initializeLocalSetting, so this default stands only until construction
     * finishes.
     */
    private var userLocalSetting: LocaleSetting = LocaleSetting()
    /**
     * A val, read once from preferences in init.
     */
    private val profileIconUrl: String?
    var mVin: String = ""
    /**
     * Backing flag for isKm; the getter uses it only once a unit choice is stored in preferences.
     */
    private var isKmFlag = false

    /**
     * Backing value of pairSessionId. init does not read the stored value back, so each new
     * instance starts with an empty id; sendDamageReport sends it with the report.
     */
    var mPairSessionId: String = ""// store pair session id

    /**
     * Set flag to know when we have user logged in first time without checking existing trip
     */
    var isFirstTimeLoggingWithNoTrip: Boolean = true
    /**
     * Backing flag for isDev; the property setter persists each change.
     */
    private var isDevFlag = false
    /**
     * Reading returns the in-memory flag; assigning also writes DEV_SHAREDPREFERENCE_KEY, so the
     * assignments in init persist the build's dev mode value.
     */
    var isDev: Boolean
        get() = isDevFlag
        set(dev) {
            isDevFlag = dev
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(DEV_SHAREDPREFERENCE_KEY, dev).apply()
        }

    /**
     * Loaded only in debug builds. With isDev also on, shouldIgnoreEntitlementCall returns true;
     * either flag alone keeps checkUserEntitlement from updating the entitlement manager.
     */
    private var devEntitlementEnabled = false
    /**
     * Backing flag of isAccessTokenExpired, loaded in init. shouldLogout treats true as logged out
     * even when a token is held.
     */
    private var isTokenExpiredFlag = false
    /**
     * Kotlin callers use the property; Java keeps isLocationDialogButtonPressed() and
     * setLocationDialogButtonPressed() below, so the JVM accessors are renamed.
     */
    @get:JvmName("locationDialogButtonPressedFlag")
    @set:JvmName("locationDialogButtonPressedFlag")
    var isLocationDialogButtonPressed = false

    /**
     * Property: Should the location dialog be showed or not.
     */
    var isShowLocationDialogFlag: Boolean = true
    /**
     * Loaded in init. setIncidentReportPhotoUploadFailedState writes only the preference, so this
     * field changes only through direct assignment or when a new instance is built.
     */
    var isIncidentReportPhotoUploadFailed: Boolean
    /**
     * Loaded in init and kept in step with preferences by numberOfFailedLogin.
     */
    private var mNumberOfFailedLogin: Int
    /**
     * Persisted under NEED_REMINDER_FOR_LOGIN_KEY; logout cleanup writes it back, so it survives
     * logout.
     */
    private var needToNotifyUserToLogin: Boolean
    /**
     * Not loaded in init, so a new instance reads 0 here even after lastFailedLoginTimeStamp has
     * stored a value.
     */
    private var mLastFailedLoginTimeStamp: Long = 0
    /**
     * Each of the three form timestamps is loaded in init and written back by its property setter.
     */
    private var mDriverImprovementFormUpdateTimeStamp: Long
    private var mOneToOneFormUpdateTimeStamp: Long
    private var mPccReviewFormUpdateTimeStamp: Long
    /**
     * Backing value of isFirstTimeLogging; handlingSuccessfulLogging sets it to true after a full
     * login.
     */
    private var firstTimeLoggingFlag: Boolean
    /**
     * Backing value of userAcceptPrivacyConsent. getUserPrivacyConsentStatus writes it on every
     * outcome, storing false on each failure path.
     */
    private var mUserAcceptPrivacyConsent: Boolean
    /**
     * Country chosen for SMS verification. It is restored from JSON in init, and logout cleanup
     * writes it back so it survives logout.
     */
    private var mCountryModel: CountryModel? = null

    /**
     * Error flag returned by loading the offline data.
     */
    var isErrorInAccessToDataBase: Boolean
    /**
     * Company scoring setup fetched by getUserScoringOptions. It stays null until fetched, or when
     * the JSON stored earlier cannot be parsed in init.
     */
    private var mUserScoringModel: UserScoringModel? = null
    /**
     * Java-style accessors next to the showPowerSaveDialogFlag property. All of them read and
     * write the same in-memory flag, which is never persisted.
     */
    fun isShowPowerSaveDialogFlag(): Boolean {
        return isShowPowerSaveDialogFlag
    }

    fun setShowPowerSaveDialogFlag(showPowerSaveDialogFlag: Boolean) {
        isShowPowerSaveDialogFlag = showPowerSaveDialogFlag
    }

    /**
     * Not persisted, so every new instance starts with true.
     */
    private var isShowPowerSaveDialogFlag: Boolean = true

    /**
     * Construction order matters. The saved token must be loaded before the token fields are
     * decoded, the gateways must exist before any request can run, and checkForUpgradeScenarios
     * must read the previous version before updateLastAppVersion replaces it.
     */
    init {
        log.debug("api_url: " + EnvironmentManager.apiUrl)

        // Each assignment here goes through the isDev setter and writes the preference, so the
        // stored value ends up equal to BuildConfig.IS_DEV_MODE.
        isDev =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(DEV_SHAREDPREFERENCE_KEY, false)

        // Loaded into the backing field, so the value is not written back and isKm keeps following
        // the entitlement until the user picks units.
        isKmFlag =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(KM_SHAREDPREFERENCE_KEY, false)

        isDev = BuildConfig.IS_DEV_MODE
        // EdMentorApp has no isQaMode flag, so QA mode counts as off and the branch always runs.
        val isQaMode = false
        if (!isQaMode) {
            isDev = BuildConfig.IS_DEV_MODE
        }
        // Uses the application object from EdMentorApp rather than the constructor's context; both
        // reach the package's default preferences file.
        val settings: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance)
        // Only debug builds honor these two stored flags; release builds keep their false
        // defaults.
        if (BuildConfig.DEBUG) {
            devEntitlementEnabled = settings.getBoolean(DEV_ENTITLEMENT_KEY, false)
            launchDash = settings.getBoolean("LAUNCH_DASH", false)
        }
        // A missing key gives null here; putLastLocation later replaces the value.
        lastTripLat = settings.getString(LAST_TRIP_LAT, null)
        lastTripLon = settings.getString(LAST_TRIP_LON, null)
        lastTripLocationProvider = settings.getString(LAST_TRIP_LOCATION_PROVIDER, null)

        lastVersion =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(LAST_APP_VERSION, null)

        profileIconUrl =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(USER_PROFILE_ICON_SHAREDPREFERENCE_KEY, null)

        lastModuleUpdateTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(LAST_MODULE_UPDATE_TIME, 0)

        lastScoreUpdateTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(LAST_SCORE_UPDATE_TIME, 0)

        lastLaunchTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(LAST_LAUNCH_TIME, 0)

        launchTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(LAUNCH_TIME, 0)

        isIncidentReportPhotoUploadFailed =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, false)

        // Defaults to true, so a fresh install counts as a first login with no trip until
        // resetIsFirstTimeLoggingWithNoTrip stores false.
        isFirstTimeLoggingWithNoTrip =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, true)

        // A stored true keeps shouldLogout true after a restart, even though the token itself is
        // still stored.
        isTokenExpiredFlag =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(ACCESS_TOKEN_EXPIRED_KEY, false)

        // A null from getString becomes an empty code; this value feeds the ED_COMPANY header when
        // the gateways are built below.
        ssoCompanyCode = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(SSO_COMPANY_CODE_KEY, "") ?: ""

        mNumberOfFailedLogin =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getInt(NUMBER_OF_FAILED_LOGIN_KEY, 0)

        needToNotifyUserToLogin =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(NEED_REMINDER_FOR_LOGIN_KEY, false)

        reportTeamManagerId =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(MY_REPORT_TEAM_MANAGER_ID_KEY, "") ?: ""

        workTeamManagerId =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(MY_WORK_TEAM_MANAGER_ID_KEY, "") ?: ""

        mDriverImprovementFormUpdateTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(DRIVER_IMPROVEMENT_FORM_UPDATE_TIME_STAMP_KEY, 0)

        mOneToOneFormUpdateTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(ONE_TO_ONE_FORM_UPDATE_TIME_STAMP_KEY, 0)

        mPccReviewFormUpdateTimeStamp =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(PCC_REVIEW_FORM_UPDATE_TIME_STAMP_KEY, 0)

        firstTimeLoggingFlag =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(FIRST_TIME_LOGGING_KEY, false)

        mUserAcceptPrivacyConsent =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(USER_GAVE_PRIVACY_CONSENT_KEY, false)

        // The JSON is read here but parsed at the end of init inside its own try, so a bad value
        // only leaves mUserScoringModel null.
        val userScoringModelJson =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(USER_SCORING_MODEL_KEY, "")

        val countryModelJson =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(COUNTRY_MODEL_KEY, "")
        // Null or empty JSON leaves mCountryModel null.
        if (!countryModelJson.isNullOrEmpty()) {
            val objType = object : TypeToken<CountryModel>() {}.type
            mCountryModel = Util.getObjectFromJson(countryModelJson, objType) as CountryModel?
        }
        // Loads the saved token into accessToken
        getSavedToken(applicationContext)
        // Decoding runs only when a token was loaded. Each setter catches its own decoding errors
        // and stores an empty string, so a malformed token leaves userId, eid and companyCodeLite
        // empty.
        if (accessToken.isNotEmpty()) {
            try {
                setUserIdFromToken()
                setEidFromToken()
                setCompanyCodeLiteFromToken()
            } catch (e: Exception) {
                log.warn("Access Token is not empty but failed to get user ID")
                log.error("Failed to retrieve the user id, we need to fix this", e)
            }
        } else {
            log.warn("User has not logged in yet")
        }
        // Runs even without a token; decoding then fails and companyId is set to an empty string
        // without a log entry.
        setCompanyIdFromToken()

        // A missing or unparsable stored setting yields a default LocaleSetting.
        userLocalSetting = initializeLocalSetting()

        // Builds the OkHttp clients and all six gateways; every gateway field is null until this
        // runs.
        refreshRequestHeaders(ssoCompanyCode)

        // Created only after the gateways; nothing earlier in init touches the cache.
        cacheHelper = CacheHelper()

        // Must run before updateLastAppVersion, because it needs the version stored by the
        // previous launch.
        checkForUpgradeScenarios()

        // Stores the running version, which becomes the previous version on the next launch.
        updateLastAppVersion()

        // Load all offline data
        isErrorInAccessToDataBase = cacheHelper.loadAllOfflineData()

        try {
            // Wrapped in try so a parsing failure only logs and leaves mUserScoringModel null
            // instead of stopping construction.
            if (!userScoringModelJson.isNullOrEmpty()) {
                val mapType = object : TypeToken<UserScoringModel>() {}.type
                mUserScoringModel =
                    Util.getObjectFromJson(userScoringModelJson, mapType) as? UserScoringModel
            }
        } catch (ex: Exception) {
            log.error("User Scoring Model error: " + ex.message)
        }
    }

    /**
     * Java-style pair for the isLocationDialogButtonPressed property; both use the same in-memory
     * flag, which is not persisted.
     */
    fun isLocationDialogButtonPressed(): Boolean {
        return isLocationDialogButtonPressed
    }

    fun setLocationDialogButtonPressed(locationDialogButtonPressed: Boolean) {
        isLocationDialogButtonPressed = locationDialogButtonPressed
    }

    /**
     * Plain getters for the private gateways. Each returns what refreshRequestHeaders built last,
     * or null before it has run.
     */
    fun getCrashReportGateWay(): GatewayAccessManager? {
        return crashReportGateWay
    }

    fun getGatewayAccessManager(): GatewayAccessManager? {
        return gatewayAccessManager
    }

    fun getLongTaskGatewayAccessManager(): GatewayAccessManager? {
        return longTaskGatewayAccessManager
    }

    /**
     * Property form of isShowLocationDialogFlag. The JVM setter is renamed so that it does not
     * clash with the setter of isShowLocationDialogFlag.
     */
    @set:JvmName("setShowLocationDialogFlagValue")
    var showLocationDialogFlag: Boolean
        get() = isShowLocationDialogFlag
        set(value) {
            // Writes the same in-memory flag as isShowLocationDialogFlag; nothing is persisted.
            isShowLocationDialogFlag = value
        }

    /**
     * Property form of the power-save dialog flag. The JVM setter is renamed so that it does not
     * clash with setShowPowerSaveDialogFlag().
     */
    @set:JvmName("setShowPowerSaveDialogFlagValue")
    var showPowerSaveDialogFlag: Boolean
        get() = isShowPowerSaveDialogFlag
        set(value) {
            isShowPowerSaveDialogFlag = value
        }

    /**
     * Assigning stores the model in memory and as JSON in preferences, under the key init reads it
     * back from.
     */
    var userScoringModel: UserScoringModel?
        get() = mUserScoringModel
        set(value) {
            mUserScoringModel = value
            // The literal key equals USER_SCORING_MODEL_KEY, the key init reads, so the two must
            // change together.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("user_scoring_model_key", JsonDataUtil.getJsonString(mUserScoringModel)).apply()
        }

    /**
     * Reads the localized title on every access and upper-cases it with Locale.ROOT, so the result
     * does not follow locale-specific casing rules such as the dotless i.
     */
    val companyPointTitle: String
        get() {

            return MentorValues.getString(R.string.company_points)
                .uppercase(Locale.ROOT)
        }

    /**
     * True only for CompanyPointsOnly and DriverIndexAndCompanyPoints; a null scoringMethod gives
     * false.
     */
    val isUserCouldSelectCompanyIndex: Boolean
        get() = scoringMethod != null && (scoringMethod == UserScoringIndex.CompanyPointsOnly || scoringMethod == UserScoringIndex.DriverIndexAndCompanyPoints)

    /**
     * Maps pointsTypeDisplay of the stored model through UserScoringIndex.getScoreByValue. A
     * missing model or point system, or any exception during the lookup, gives null.
     */
    val scoringMethod: UserScoringIndex?
        get() {
            try {
                if (mUserScoringModel != null && mUserScoringModel!!.updatePointSystem != null) {
                    log.info("getting Scoring Method: " + mUserScoringModel!!.updatePointSystem + " ")
                    return UserScoringIndex.getScoreByValue(mUserScoringModel!!.updatePointSystem!!.pointsTypeDisplay)
                }
            } catch (e: Exception) {
                log.error("Failed to get the user scoring! " + e.localizedMessage)
            }
            return null
        }

    var userAcceptPrivacyConsent: Boolean
        get() = mUserAcceptPrivacyConsent
        set(newState) {
            mUserAcceptPrivacyConsent = newState
            // The literal key equals USER_GAVE_PRIVACY_CONSENT_KEY, which init reads.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean("user_gave_privacy_consent_key", newState).apply()
        }

    /**
     * Only the privacy consent kind is stored; any other kind is logged and dropped, and
     * retrieveConsentContent returns null for it.
     */
    private fun storeConsentContent(
        isPrivacyConsent: Boolean,
        consentModel: ConsentContentResponse?
    ) {
        if (isPrivacyConsent) {
            privacyConsentContent = consentModel
        } else {
            log.error("Privacy Consent type is not supported!!")
        }
    }

    /**
     * Returns what the last successful getUserConsentContent call for the privacy subject stored,
     * or null before such a call.
     */
    fun retrieveConsentContent(isPrivacyConsent: Boolean): ConsentContentResponse? {
        return if (isPrivacyConsent) privacyConsentContent else null
    }

    /**
     * Flag for the user's first login, persisted in the preferences
     */
    var isFirstTimeLogging: Boolean
        get() = firstTimeLoggingFlag
        set(newState) {
            firstTimeLoggingFlag = newState
            // The literal key equals FIRST_TIME_LOGGING_KEY, which init reads.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean("first_time_logging_key", newState).apply()
        }

    /**
     * Selected Country for the SMS verification
     */
    var countryModel: CountryModel?
        get() = mCountryModel
        set(newState) {
            mCountryModel = newState
            // An empty string is stored when the model is null or cannot be serialized, and init
            // treats an empty value as no country.
            val jsonCountryString = getCountryJson(newState)
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("country_model_key", jsonCountryString).apply()
        }

    /**
     * Kept in memory only; it is neither persisted nor restored.
     */
    var sfaraPropsValue = ""


    /**
     * Persisted on each assignment under the same text as PAIR_SESSION_ID_KEY, but init does not
     * read it back, so a new instance starts with an empty id.
     */
    var pairSessionId: String
        get() = mPairSessionId
        set(value) {
            mPairSessionId = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("temp_pair_session_id", value).apply()
        }

    /**
     * Stored under VIN on each assignment but not restored in init, so a new instance reads an
     * empty string.
     */
    var vin: String
        get() {
            return mVin
        }
        set(vin) {
            mVin = vin
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(VIN, vin).apply()
        }

    /**
     * Each form timestamp lives in a field and in preferences; the literal keys in these setters
     * equal the constants init reads, so they must change together.
     */
    var driverImprovementFormUpdatedTimeStamp: Long
        get() = mDriverImprovementFormUpdateTimeStamp
        set(newState) {
            mDriverImprovementFormUpdateTimeStamp = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong("driver_improvement_form_update_time_stamp_key", newState)
                .apply()
        }

    var oneToOneFormUpdatedTimeStamp: Long
        get() = mOneToOneFormUpdateTimeStamp
        set(newState) {
            mOneToOneFormUpdateTimeStamp = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong("one_to_one_form_update_time_stamp_key", newState).apply()
        }

    var pccReviewFormUpdatedTimeStamp: Long
        get() = mPccReviewFormUpdateTimeStamp
        set(newState) {
            mPccReviewFormUpdateTimeStamp = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong("pcc_review_form_update_time_stamp_key", newState).apply()
        }

    /**
     * Written by loadPreCircleDetail whenever a manager is found in the matching team circle, and
     * read by getVrmCirclesManagerId.
     */
    var myWorkTeamManagerId: String
        get() = workTeamManagerId
        set(value) {
            workTeamManagerId = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("my_work_team_manager_id_key", value).apply()
        }

    var myReportTeamManagerId: String
        get() = reportTeamManagerId
        set(value) {
            reportTeamManagerId = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("my_report_team_manager_id_key", value).apply()
        }

    /**
     * Set by both resetFailedLoginCounter and increaseFailedLoginCounter to the time of the latest
     * attempt.
     */
    var lastFailedLoginTimeStamp: Long
        get() = mLastFailedLoginTimeStamp
        set(newState) {
            mLastFailedLoginTimeStamp = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong("first_failed_login_time_stamp_key", newState).apply()
        }

    /**
     * Number of failed logins since the last reset: increaseFailedLoginCounter adds one and
     * resetFailedLoginCounter sets it to 0, both persisting the result.
     */
    var numberOfFailedLogin: Int
        get() = mNumberOfFailedLogin
        set(newState) {
            mNumberOfFailedLogin = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putInt("number_of_failed_login_key", newState).apply()
        }

    /**
     * Returns the setting loaded in init or set last; the field itself is never null.
     */
    fun getCurrentLocalSetting(): LocaleSetting? {
        return userLocalSetting
    }

    /**
     * Stores the new setting in memory and in preferences, then rebuilds the gateways. The rebuilt
     * headers take ED_LOCALE from Locale.getDefault(), not from this setting.
     */
    fun setCurrentLocalSetting(newLocalSetting: LocaleSetting) {

        userLocalSetting = newLocalSetting
        saveLocalSetting(newLocalSetting)
        // Goes through instance, so it rebuilds the gateways of the current instance, which is
        // this object whenever this object is the current one.
        refreshRequestHeaders(instance.companyCode)
    }

    /**
     * Serializes the setting with Gson; initializeLocalSetting reads it back and falls back to a
     * default when parsing fails.
     */
    private fun saveLocalSetting(currentLocalSetting: LocaleSetting?) {
        val mPreference =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        mPreference.edit()
            .putString(USER_LOCAL_SETTING_KEY, Gson().toJson(currentLocalSetting))
            .apply()
    }

    /**
     * Assigning stores the code, rebuilds every gateway so ED_COMPANY carries it, then persists
     * it.
     */
    var companyCode: String
        get() = ssoCompanyCode
        set(newCompanyCode) {
            // Assigned before the rebuild, because refreshRequestHeaders is given companyCode read
            // back through instance.
            ssoCompanyCode = newCompanyCode
            instance.refreshRequestHeaders(instance.companyCode)
            val mSessionManager =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            // The literal key equals SSO_COMPANY_CODE_KEY, which init reads.
            mSessionManager.edit().putString("sso_company_code_key", newCompanyCode).apply()
        }

    // On expiry the session is cleared and the user is asked to log in again
    var isAccessTokenExpired: Boolean
        get() = isTokenExpiredFlag
        set(isAccessTokenExpired) {
            // Logs the old value, read through the getter, before the flag changes.
            log.info("The Access Token has been expired:" + this.isAccessTokenExpired + ", new State: " + isAccessTokenExpired)
            isTokenExpiredFlag = isAccessTokenExpired
            if (isAccessTokenExpired) {
                EventTracker.crashlyticsLog("Token has been expired user needs to re-login")
                // Clears every preference first; the flag and token are written after the clear,
                // because writing them earlier would erase them again.
                cleanCacheAndSharedPreferenceInLogout()
                val editor =
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                editor.putBoolean(
                    ACCESS_TOKEN_EXPIRED_KEY,
                    isAccessTokenExpired
                )
                // Keeps the token in preferences next to the expired flag, so after a restart
                // accessToken is loaded again but shouldLogout still reports true.
                editor.putString(TOKEN_SHAREDPREFERENCE_KEY, accessToken)
                editor.apply()
                // Sent after the edits are applied; apply() updates the in-memory preferences at
                // once, so a receiver reading them sees the expired state.
                broadcastReLoginRequest()
            } else {
                // Clearing the flag only writes the flag; no cleanup or broadcast happens.
                val editor =
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                editor.putBoolean(
                    ACCESS_TOKEN_EXPIRED_KEY,
                    isAccessTokenExpired
                )
                editor.apply()
            }

        }

    /**
     * Persisted timestamp with a backing field; resetTripRelatedCache sets this one,
     * lastModuleUpdateTime and lastCircleUserProfileUpdateTime to 0.
     */
    var lastScoreUpdateTime: Long
        get() = lastScoreUpdateTimeStamp
        set(lastScoreUpdateTime) {
            lastScoreUpdateTimeStamp = lastScoreUpdateTime;
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_SCORE_UPDATE_TIME, lastScoreUpdateTime).apply()
        }

    var lastModuleUpdateTime: Long
        get() = lastModuleUpdateTimeStamp
        set(moduleUpdateTime) {
            lastModuleUpdateTimeStamp = moduleUpdateTime
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_MODULE_UPDATE_TIME, moduleUpdateTime).apply()
        }

    var lastCircleUserProfileUpdateTime: Long
        get() = lastUserProfileUpdateTimeStamp
        set(lastCircleUserProfileUpdateTime) {
            lastUserProfileUpdateTimeStamp = lastCircleUserProfileUpdateTime
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_USER_PROFILE_UPDATE_TIME, lastCircleUserProfileUpdateTime)
                .apply()

        }

    var lastLaunchTime: Long
        get() = lastLaunchTimeStamp
        set(newState) {
            lastLaunchTimeStamp = newState;
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_LAUNCH_TIME, lastLaunchTimeStamp).apply()

        }

    var launchTime: Long
        get() = launchTimeStamp
        set(title) {
            launchTimeStamp = title;
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAUNCH_TIME, launchTimeStamp).apply()
        }

    /**
     * Read straight from preferences each time, with no cached field; returns 0 when nothing is
     * stored.
     */
    fun getLastLoginTimeStampValue(): Long {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_LOGIN_TIMESTAMP, 0)
    }

    fun setLastLoginTimeStampValue(newState: Long) {

        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putLong(LAST_LOGIN_TIMESTAMP, newState).apply()
    }

    /**
     * init replaces this with the running version, so after construction it holds the current
     * version rather than the previous one.
     */
    var lastAppVersion: String?
        get() = lastVersion
        set(version) {
            lastVersion = version
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(LAST_APP_VERSION, lastVersion).apply()
        }

    /**
     * Survives logout: cleanCacheAndSharedPreferenceInLogout reads the index before clearing
     * preferences and writes it back afterwards.
     */
    fun getQuickTourIndex(): Int {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(QUICK_TOUR_INDEX_DURING_LAUNCH, 0)
    }

    fun setQuickTourIndex(newState: Int) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, newState).apply()
    }

    /**
     * Not kept across logout; after the cleanup the count reads 0 again.
     */
    fun getMoreBadgeCount(): Int {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(MORE_BADGE_COUNT, 0)
    }

    fun setMoreBadgeCount(newState: Int) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putInt(MORE_BADGE_COUNT, newState).apply()
    }

    /**
     * These values have no backing field: every read and write goes to preferences, so they read 0
     * after logout cleanup.
     */
    var lastMessageFetchTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_MESSAGE_FETCH_TIMESTAMP, 0)
        set(lastMessageFetchTimeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_MESSAGE_FETCH_TIMESTAMP, lastMessageFetchTimeStamp).apply()

        }

    /**
     * Set by loadPreCircleDetail after a non-empty predefined circle list is cached.
     */
    var lastCoachingUpdateTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_COACHING_UPDATE_TIMESTAMP, 0)
        set(lastCoachingUpdateTimeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_COACHING_UPDATE_TIMESTAMP, lastCoachingUpdateTimeStamp).apply()
        }

    var last12MonthsDriverIndexScoreTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_12_MONTHS_DRIVER_INDEX_SCORE_UPDATE_TIMESTAMP, 0)
        set(last12MonthsDriverIndexScoreTimeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(
                    LAST_12_MONTHS_DRIVER_INDEX_SCORE_UPDATE_TIMESTAMP,
                    last12MonthsDriverIndexScoreTimeStamp
                ).apply()
        }

    var azureRefreshTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(SSO_AZURE_LOGIN_TIME_STAMP_KEY, 0)
        set(azureRefreshTimeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(SSO_AZURE_LOGIN_TIME_STAMP_KEY, azureRefreshTimeStamp).apply()

        }

    /**
     * Stored only in preferences; once logout cleanup removes it, the read yields an empty string.
     */
    var azureAuthority: String
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(SSO_AZURE_AUTHORITY_KEY, "").orEmpty()
        set(azureAuthorityCode) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(SSO_AZURE_AUTHORITY_KEY, azureAuthorityCode)
                .apply()
        }

    var openidRefreshToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getString(OPEN_ID_REFRESH_TOKEN, "").orEmpty()
        set(openIdRefreshToken) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(OPEN_ID_REFRESH_TOKEN, openIdRefreshToken).apply()
        }



    /**
     * Reads through instance rather than this. True when the stored authority is non-empty; false
     * when it is empty or the read throws.
     */
    val isUserLoggedInWithAzure: Boolean

        get() = try {
            !(instance.azureAuthority.isNullOrEmpty())
        } catch (e: Exception) {
            false
        }

    /**
     * Exact, case-sensitive match against the two literals; null and any other text give false.
     */
    fun isUserFicoBaseUser(mentorVersion: String?): Boolean {
        return mentorVersion != null && (mentorVersion == "Mentor" || mentorVersion == "Mentor_TSP")
    }

    /**
     * Value loaded in init and refreshed by saveNotifyUserToLogin after each entitlement update.
     */
    fun shouldNotifyUserToLogin(): Boolean {
        return needToNotifyUserToLogin
    }

    /**
     * Persists at once; logout cleanup writes this value back, so it survives logout.
     */
    fun saveNotifyUserToLogin(value: Boolean) {
        needToNotifyUserToLogin = value
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit()
            .putBoolean(NEED_REMINDER_FOR_LOGIN_KEY, value)
            .apply()
    }

    /**
     * Decodes the second dot-separated section of the token as URL-safe Base64, reads the exp
     * claim in seconds and returns milliseconds, so exp 1000 gives 1,000,000. Any failure,
     * including an empty token, returns the current time, so the token then reads as expiring now.
     */
    val getTokenExpiry: Long
        get() = try {
            val secondSectionToken = accessToken!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            val secondSectionDecoded = String(Base64.decode(secondSectionToken, Base64.NO_WRAP or Base64.URL_SAFE))
            val secondSection = JSONObject(secondSectionDecoded)
            // seconds to milliseconds
            secondSection.getLong("exp") * 1000
        } catch (e: Exception) {
            log.error("Token expiry has issue!! " + e.localizedMessage)
            System.currentTimeMillis()
        }




    /**
     * Returns an empty string for a null model or when serialization fails; callers treat an empty
     * string as no country.
     */
    private fun getCountryJson(countryModel: CountryModel?): String {
        if (countryModel != null) {
            return try {
                Gson().toJson(countryModel)
            } catch (ex: Exception) {
                ""
            }
        }
        return ""
    }



    // pairing the vehicle to the specific driver
    fun pairingVehicle(qrCodeOrLicense: String, isBarCodeType: Boolean): GenericResponse {
        // Result codes: 401 when logged out, or for a runtime error whose message is exactly
        // "authentication error"; 200 with the PairResponse on success; -1 for a missing session
        // id and for other exceptions; 400 for HTTP errors and BusinessLogicException.
        return if (shouldLogout()) {
            log.warn("pair vehicle, token was empty !!??")
            GenericResponse(false, 401, "token was empty, or expired", null)
        } else {
            try {
                // The request time is the current epoch milliseconds as text and goes into
                // whichever body is built.
                val requestTime = System.currentTimeMillis().toString()
                // A bar code and a license number go to different endpoints, with the same fields
                // passed in the same order.
                val call: Call<PairResponse> = if (isBarCodeType) {
                    val pairBodyBarCode = PairBodyBarCode(userId, qrCodeOrLicense, Constants.productName, requestTime)
                    gatewayAccessManager!!.pairingWithBarCode(accessToken, pairBodyBarCode)
                } else {
                    val pairBodyLicense = PairBodyLicense(userId, qrCodeOrLicense, Constants.productName, requestTime)
                    gatewayAccessManager!!.pairingWithLicense(accessToken, pairBodyLicense)
                }
                val response = call.execute()
                if (response.isSuccessful) {
                    val pairResponse = response.body()
                    // A 2xx response without a session id is still treated as a failure with code
                    // -1.
                    if (pairResponse == null || pairResponse.sessionId == null) {
                        log.error("vehicle pairing -  error Pair vehicle is null: $pairResponse ")
                        GenericResponse(false, -1, "Pair session id is null", null)
                    } else {
                        log.info("vehicle pairing - Pairing was successful")
                        GenericResponse(true, 200, "", pairResponse)
                    }
                } else {
                    log.error("vehicle pairing - Error Code: " + response.code() + " message: " + response.errorBody())
                    // On 401 this marks the token expired, which clears preferences and requests a
                    // re-login; the result below still reports 400.
                    getInstance().handleRetrofitErrors(response.raw(), response.code())

                    var message = NetworkUtil.extractErrorMessage(response.errorBody())

                    GenericResponse(false, 400, message, null)
                }
            } catch (ex: BusinessLogicException) {
                // This handler is listed first, so BusinessLogicException is matched before the
                // broader RuntimeException and Exception handlers below.
                log.error("vehicle pairing - Pair vehicle error ParingException:" + ex.message + " ")
                GenericResponse(false, 400, ex.message, null)

            } catch (ex: RuntimeException) {
                log.error("vehicle pairing - Pair vehicle error:" + ex.message)
                if ("authentication error" == ex.message) {
                    GenericResponse(false, 401, ex.message, null)
                } else {
                    GenericResponse(false, -1, ex.message, null)
                }
            } catch (ex: Exception) {
                GenericResponse(false, -1, ex.message, null)
            }
        }
    }





    // trips
    fun getUserTraveledHistory(): GenericResponse {
        // Offline gives -1, an HTTP error returns its own status, and any exception gives 500. A
        // null gateway leaves call and response null, and response!! then throws into the 500
        // branch.
        return try {
            if (NetworkUtil.isNetworkAvailable()) {

                val call = gatewayAccessManager?.getOdometerHistory(accessToken, userId)

                val response = call?.execute()

                if (response!!.isSuccessful) {

                    // The cast does not check element types at runtime; the list is passed on as
                    // received.
                    val userTraveledHistory: List<OdometersResponse?>? = response.body() as List<OdometersResponse?>?

                    GenericResponse(true, 200, "", userTraveledHistory)
                } else {

                    val message = NetworkUtil.extractErrorMessage(response.errorBody())

                    log.error("Failed to get User Traveled History error: $message")
                    GenericResponse(false, response.code(), message, null)
                }

            } else {
                log.warn("Failed to get User Traveled History  no network")
                GenericResponse(false, -1, "No network", null)
            }

        } catch (ex: Exception) {
            log.error("Failed to  get User Traveled History  " + ex.localizedMessage)
            GenericResponse(false, 500, ex.localizedMessage, null)
        }


    }

    /**
     * Same result scheme as getUserTraveledHistory, except that the success data is an empty
     * string rather than a list.
     */
    fun updateUserTraveled(odometerBody: OdometerModel): GenericResponse {
        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val call = gatewayAccessManager?.submitOdometers(accessToken, userId, odometerBody)
                val response = call?.execute()
                if (response!!.isSuccessful) {
                    GenericResponse(true, 200, "", "")
                } else {
                    val message = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to get User Traveled History error: $message")
                    GenericResponse(false, response.code(), message, null)
                }
            } else {
                log.warn("Failed to get User Traveled History  no network")
                GenericResponse(false, -1, "No network", null)
            }
        } catch (ex: Exception) {
            log.error("Failed to  get User Traveled History  " + ex.localizedMessage)
            GenericResponse(false, 500, ex.localizedMessage, null)
        }

    }

    // user
    @Throws(IOException::class)
    fun getUserInformation(): GenericResponse {
        // Uses getInstance() for the gateway and the cache, so results land in the current
        // instance. There is no try here: an IOException from execute reaches the caller, as
        // @Throws declares.
        val sessionManager: SessionManager = getInstance()

        val call: Call<UserInformation> = sessionManager.gatewayAccessManager!!.getUserInformation(accessToken)
        val response: Response<UserInformation> = call.execute()

        return if (response.isSuccessful) {

            val userInformation = response.body()
            if (userInformation != null) {

                // The cached user information supplies the company code and employee number that
                // the consent and scoring requests read later, so during login this call has to
                // succeed first.
                sessionManager.cacheHelper.setUserInformation(userInformation)
                GenericResponse(true, 200, "", null)
            } else {
                log.warn("Finish updateUserInformation, user information was null")
                // A successful response with an empty body is reported as a failure with code 204.
                GenericResponse(false, 204, "user information was null", null)
            }
        } else {
            val message = NetworkUtil.extractErrorMessageJson(response.errorBody())
            sessionManager.handleRetrofitErrors(response.raw(), response.code())
            log.error("Failed updateUserInformation cache refresh, " + response.code() + " , error message:" + message)
            GenericResponse(false, response.code(), message, null)
        }
    }

    /**
     * isSuccessful tells whether the status could be read, not whether consent was given; the
     * consent answer is stored in userAcceptPrivacyConsent and returned as data.
     */
    private fun getUserPrivacyConsentStatus(): GenericResponse {

        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                // Both values come from cached user information and are empty strings when
                // getUserInformation has not cached it.
                val userEmployeeNumber = getUserEmployeeNumber()

                val userCompanyId = getUserCompanyCode()


                val call = gatewayAccessManager?.getUserMentorConsentStatus(accessToken, userCompanyId, userEmployeeNumber)


                val response = call?.execute()

                if (response!!.isSuccessful) {

                    if (response.body() != null) {
                        val consentStatusResponse = response.body() as PrivacyStatusModel?

                        val consentResult = when {
                            // A null status means not accepted. A null or empty outstanding list
                            // means nothing is pending, so consent counts as given. For
                            // outstanding ["A", "B"] the log shows "A B" and the result is false.
                            consentStatusResponse == null -> {
                                log.error("Consent Status is null!!, contact VRM team")
                                false
                            }

                            consentStatusResponse.outstanding == null || consentStatusResponse.outstanding!!.isEmpty() -> true

                            else -> {
                                try {
                                    log.info("Consent Status, the user needs to complete consents: " + consentStatusResponse.outstanding?.joinToString(" "))
                                } catch (ex: Exception) {
                                    log.error("Error: " + ex.localizedMessage)
                                }
                                false
                            }
                        }

                        getInstance().userAcceptPrivacyConsent = consentResult


                        // The consent text is fetched in every online branch, whatever the status,
                        // so retrieveConsentContent can return it afterwards.
                        getUserConsentContent(ConsentApiType.PN)


                        GenericResponse(true, 200, "", consentResult)
                    } else {
                        log.warn("response is empty: ${response.body()}")
                        getInstance().userAcceptPrivacyConsent = false

                        getUserConsentContent(ConsentApiType.PN)


                        // An empty body still reports success, with null data and consent stored
                        // as false.
                        GenericResponse(true, response.code(), "response is empty", null)
                    }
                } else {
                    val message = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $message")
                    getInstance().userAcceptPrivacyConsent = false

                    getUserConsentContent(ConsentApiType.PN)


                    GenericResponse(false, response.code(), message, null)
                }
            } else {
                log.warn("Failed to check the user consent no network")
                // Offline skips the consent text request and stores false.
                getInstance().userAcceptPrivacyConsent = false
                GenericResponse(false, -1, "No network", null)
            }

        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            getInstance().userAcceptPrivacyConsent = false
            GenericResponse(false, 500, ex.localizedMessage, null)
        }
    }

    /**
     * On success the message field carries the model's toString and the data is an empty string;
     * the model itself is stored through userScoringModel, which also persists it.
     */
    private fun getUserScoringOptions(): GenericResponse {

        return try {
            if (NetworkUtil.isNetworkAvailable()) {

                val userCompanyId = getUserCompanyCode()

                val call = gatewayAccessManager?.getUpdatePointSystem(accessToken, userCompanyId)


                val response = call?.execute()

                if (response!!.isSuccessful) {

                    if (response.body() != null) {
                        val pointSystem = response.body() as UpdatePointSystem?
                        var success: Boolean
                        var result: String?
                        if (pointSystem == null) {
                            success = false
                            result = "Company Scoring is null!!"
                            log.error(result)
                        } else {
                            try {
                                // Stamped with the fetch time in epoch milliseconds.
                                val scoringModel = UserScoringModel(pointSystem, System.currentTimeMillis())
                                getInstance().userScoringModel = scoringModel
                                success = true
                                result = scoringModel.toString()
                                // The model is logged only in dev mode.
                                if (getInstance().isDev) {
                                    log.debug("Result: $result")
                                }
                            } catch (e: Exception) {
                                val errorMessage = e.localizedMessage
                                result = errorMessage
                                log.error("Company Scoring has error!!, $errorMessage")
                                success = false
                            }
                        }

                        // Returns code 200 even when success is false, because the HTTP call
                        // itself succeeded.
                        GenericResponse(success, 200, result, "")
                    } else {
                        log.warn("response is empty: ${response.body()}")

                        GenericResponse(false, response.code(), "response is empty", null)
                    }
                } else {
                    val message = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check User Company Scoring  error: $message")
                    GenericResponse(false, response.code(), message, null)
                }
            } else {
                log.warn("Failed to check the User Company Scoring  no network")

                GenericResponse(false, -1, "No network", null)
            }

        } catch (ex: Exception) {
            log.error("Failed to check the User Company Scoring  " + ex.localizedMessage)
            GenericResponse(false, 500, ex.localizedMessage, null)
        }
    }

    /**
     * Returns true only after a non-empty body was stored. Offline, HTTP errors and exceptions
     * give false and leave the stored content as it was.
     */
    fun getUserConsentContent(subject: ConsentApiType): Boolean {
        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val userCompanyId = getUserCompanyCode()

                // Locale.toString joins language and country with an underscore, for example
                // en_US.
                val displayLocale = Locale.getDefault().toString()
                val call = gatewayAccessManager?.getConsentContent(accessToken, userCompanyId, subject.name, displayLocale)
                val response = call?.execute()
                if (response!!.isSuccessful && response.body() != null) {
                    log.debug("Update user " + subject.name + " consent content!")
                    // Only the privacy subject passes true here; other subjects reach
                    // storeConsentContent with false and are dropped.
                    storeConsentContent((subject == ConsentApiType.PN), response.body()!!)
                    true
                } else {
                    log.error("Failed to Update user " + subject.name + " consent content!")
                    false
                }
            } else {
                false
            }
        } catch (ex: Exception) {
            log.error("Failed to get user privacy consent content!, " + ex.localizedMessage)
            false
        }
    }

    /**
     * Sends acceptance of one consent form and stores whether the server's outcome was an
     * agreement; offline, HTTP errors and exceptions give false.
     */
    fun setUserConsentCall(subject: ConsentApiType, formId: Int): Boolean {

        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val userEmployeeNumber = getUserEmployeeNumber()

                val userCompanyId = getUserCompanyCode()

                val call = gatewayAccessManager?.acceptUserConsent(
                    accessToken,
                    userCompanyId,
                    userEmployeeNumber,
                    subject.name,
                    formId
                )

                val response = call?.execute()

                if (response!!.isSuccessful && response.body() != null) {
                    val updateResponse = response.body() as ConsentUpdateResponse?

                    val privacyConsent = ("agree" == updateResponse?.outcome!!.lowercase(Locale.getDefault()))

                    // privacyConsent compares the lower-cased outcome with "agree", so "AGREE" and
                    // "agree" both give true. A null outcome throws at the !!, and the catch
                    // returns false without storing anything.
                    getInstance().userAcceptPrivacyConsent = privacyConsent
                    privacyConsent
                } else {
                    log.error("Failed to Update  " + subject.name + " consent, error:" + response.code())
                    false
                }
            } else {
                false
            }
        } catch (ex: Exception) {
            log.error("Failed to update consent, " + ex.localizedMessage)
            false
        }

    }



    /**
     * Returns an empty string when no user information is cached.
     */
    fun getUserCompanyCode(): String {
        val userInformation = cacheHelper.getUserInformation()
        return userInformation?.companyCode ?: ""
    }

    fun getUserEmployeeNumber(): String {
        val userInformation = cacheHelper.getUserInformation()
        return userInformation?.employeeNumber ?: ""
    }


    /**
     * Defaults to true until a value has been stored. The JVM accessors are renamed so that the
     * getCircleMessageEnabled()/setCircleMessageEnabled() functions below serve Kotlin and Java.
     */
    @get:JvmName("circleMessageEnabledValue")
    @set:JvmName("circleMessageEnabledValue")
    var circleMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(CIRCLE_MSG_ENABLED, true)
        set(circleMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean(CIRCLE_MSG_ENABLED, circleMsgEnabled).apply()
        }

    /**
     * Java-friendly accessors over the same preference, which defaults to true.
     */
    fun getCircleMessageEnabled(): Boolean = circleMessageEnabled

    fun setCircleMessageEnabled(circleMsgEnabled: Boolean) {
        circleMessageEnabled = circleMsgEnabled
    }


    /**
     * Same storage pattern with its own key and a default of true; getMessageSetting sets it from
     * every category other than "1".
     */
    var tripMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(ENGAGE_MSG_ENABLED, true)
        set(engageMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(ENGAGE_MSG_ENABLED, engageMsgEnabled).apply()
        }

    /**
     * Returns the server's report response, or null when logged out, for HTTP errors other than
     * 409, and on exceptions. A 401 also marks the token expired.
     */
    fun sendDamageReport(mBody: DVIRReportBody): DVIRReportResponse? {
        log.info("Sending " + mBody.type + " DVCR report!")
        if (shouldLogout()) {
            return null
        }
        // Set before serialization, so the time is part of the report JSON.
        mBody.reportTime = System.currentTimeMillis()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The whole body goes in as one form field named "report"; photos follow as extra parts
        // named after their category.
        builder.addFormDataPart("report", Util.getJSONString(mBody))
        // A null categories list throws here, before the try below, so that exception reaches the
        // caller.
        for (item: DVIRReportItem in mBody.categories!!) {
            if (item.hasDamage && !item.photoUrl.isNullOrEmpty()) {
                // The file is found by the category name, not by photoUrl, which only has to be
                // non-empty: the name from Util.getStandardPhotoName plus ".jpg", inside the
                // report path.
                val photoName = Util.getStandardPhotoName(item.name!!) + ".jpg"
                val photoPath = EdMentorApp.instance!!.getReportPath() + "/" + photoName
                val file = File(photoPath)
                if (file.exists() && file.canRead()) {
                    builder.addFormDataPart(
                        item.name!!, photoName,
                        RequestBody.create("image/*".toMediaTypeOrNull(), file)
                    )
                } else {
                    // A missing or unreadable photo is skipped and the report is sent without it.
                    log.warn("Attention, can not find or read the image!!")
                }
            }
        }
        try {
            // Uses the long-timeout gateway and sends the current pairSessionId, which is empty
            // unless it was set since this instance was built.
            val response = dvcrGatewayAccessManager!!.uploadDVIR(accessToken, pairSessionId, builder.build()).execute()
            if (response.isSuccessful) {
                val reportResponse = response.body()
                var result: DVIRReportResponse? = null
                if (reportResponse != null) {
                    // Only pre-trip reports log their id; the response is returned for every
                    // report type.
                    if (mBody.type == ReportType.PRE.name) {
                        log.info("Pre Report updating  Pre-id:" + reportResponse.pre_id)
                    }
                    result = reportResponse
                } else {
                    log.warn("Pre Report updating  response is null")
                }
                return result
            }
            log.warn("Pre Report updating  response code " + response.code())
            val code = response.code()
            if (code == 401) {
                instance.isAccessTokenExpired = true
                return null
            }
            // Any status other than 401 and 409 gives null without reading the error body.
            if (code != 409) {
                return null
            }
            // a conflict still carries a report response in the error body
            return try {
                val errorJson = NetworkUtil.extractErrorMessageJson(response.errorBody())
                // A body that fails to parse gives null through the catch.
                Gson().fromJson(errorJson, DVIRReportResponse::class.java)
            } catch (e: Exception) {
                null
            }
        } catch (e: Exception) {
            log.warn("Pre Report updating  response is " + e.localizedMessage)
            return null
        }
    }

    /**
     * True when the token was flagged expired or no token is held. After setAccessToken with an
     * empty token, accessToken is "Bearer ", which is not empty, so the flag alone makes this
     * true.
     */
    fun shouldLogout(): Boolean {
        return isTokenExpiredFlag || accessToken.isEmpty()
    }

    /**
     * Kept in memory only; the dashboard timer sets it from isBackground.
     */
    var needToLaunchDashboard: Boolean
        get() = launchDash
        set(value) {
            launchDash = value
        }

    /**
     * Asks ConnectivityManager for the active network. No active network gives false, and a
     * connection still being set up counts as available.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    /**
     * Property form of isNetworkAvailable(). The JVM getter is renamed so that it does not clash
     * with the function.
     */
    @get:JvmName("isNetworkAvailableValue")
    val isNetworkAvailable: Boolean
        get() = isNetworkAvailable()

    /**
     * Returns the call unexecuted; the caller decides where and when to run it.
     */
    fun entitlementUpdateCall(): Call<UserEntitlements> {
        return gatewayAccessManager!!.getUserEntitlements(accessToken, userId)
    }

    /**
     * True only when the dev flag and the dev entitlement flag are both on.
     */
    fun shouldIgnoreEntitlementCall(): Boolean {
        return instance.isDev && instance.isDevEntitlementEnabled()
    }

    /**
     * Each read makes a blocking entitlement request. Results: success for a non-null body,
     * "entitlement is null" for an empty body, "Error 404" for 404, the server's error text for
     * other statuses, and "no access token" when logged out.
     */
    val checkUserEntitlement: NetworkResponseStatus
        get() {
            val defaultMessage = "No error message"
            try {
                if (!shouldLogout()) {
                    try {
                        val response = gatewayAccessManager!!.getUserEntitlements(accessToken, userId).execute()
                        if (response.isSuccessful) {
                            val entitlements = response.body()
                            return if (entitlements != null) {
                                log.info("entitlement call was successful")
                                // Stored entitlements and the login reminder are updated only when
                                // neither dev flag is on; the timestamp below is set either way.
                                if (!instance.isDev && !instance.isDevEntitlementEnabled()) {
                                    EntitlementManager.getInstance().updateUserEntitlementManager(entitlements)
                                    instance.saveNotifyUserToLogin(EntitlementManager.getInstance().shouldRemindLogin())
                                } else {
                                    log.warn("Ignore entitlement update, because Dev mode")
                                }
                                EntitlementManager.getInstance().setTimeStamp()
                                NetworkResponseStatus(true, "success")
                            } else {
                                log.error("Error in entitlement is null")
                                NetworkResponseStatus(false, "entitlement is null")
                            }
                        }
                        log.error("Error in entitlement call, " + NetworkUtil.extractErrorMessage(response.errorBody()))
                        // A 404 also stamps the check time; other failures leave it unchanged.
                        return if (response.code() == 404) {
                            EntitlementManager.getInstance().setTimeStamp()
                            NetworkResponseStatus(false, "Error 404")
                        } else {
                            NetworkResponseStatus(
                                false,
                                NetworkUtil.extractErrorMessage(response.errorBody()) ?: "No error message"
                            )
                        }
                    } catch (e: Exception) {
                        log.error("Error in entitlement call, $e")
                        return NetworkResponseStatus(false, e.message ?: "No error message")
                    }
                }
                log.error("Error in entitlement no access token")
                return NetworkResponseStatus(false, "no access token")
            } catch (e: Exception) {
                log.error("Error in entitlement exception this should not happens, $e")
                return NetworkResponseStatus(false, e.localizedMessage ?: defaultMessage)
            }
        }

    /**
     * Decodes the payload and returns its sub claim. The stored token starts with "Bearer ", but
     * only the first section contains it: "Bearer aaa.bbb.ccc" splits into "Bearer aaa", "bbb" and
     * "ccc", so section 1 decodes unchanged. Throws when there are fewer than two sections or the
     * claim is missing.
     */
    @Throws(Exception::class)
    private fun getUserIdFromJson(): String {
        val sections = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val decodedBytes = Base64.decode(sections[1], Base64.NO_WRAP or Base64.URL_SAFE)
        return JSONObject(String(decodedBytes)).getString("sub")
    }

    /**
     * Reads companyId from the nested companyUser object; throws under the same conditions as
     * getUserIdFromJson.
     */
    @Throws(Exception::class)
    private fun getCompanyIdFromJson(): String {
        val sections = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val decodedBytes = Base64.decode(sections[1], Base64.NO_WRAP or Base64.URL_SAFE)
        return JSONObject(String(decodedBytes)).getJSONObject("companyUser").getString("companyId")
    }

    /**
     * Marks that the device token has to be sent again; updateFirebaseTokenInBackend clears the
     * flag after a successful upload.
     */
    fun resetTokenFlag() {
        val settings: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        settings.edit().putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true).apply()
    }

    /**
     * Defaults to true, so a fresh install or cleared preferences count as needing an upload.
     */
    val isFirebaseTokenNeedUpdateInBackend: Boolean
        // if we need to resubmit token to backend
        get() {
            val settings: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            return settings.getBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true)
        }

    /**
     * Uses the stored choice once KM_SHAREDPREFERENCE_KEY exists; otherwise it gives kilometres
     * whenever the entitlement does not set miles. Logout cleanup writes the key back, so after a
     * logout the stored choice is used.
     */
    var isKm: Boolean
        get() {
            return if (instance.isUserAlreadySelectUnits()) isKmFlag else !EntitlementManager.getInstance().isUnitMiles
        }
        set(km) {
            isKmFlag = km
            val settings: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            settings.edit().putBoolean(KM_SHAREDPREFERENCE_KEY, km).apply()
        }

    fun isDevEntitlementEnabled(): Boolean {
        return devEntitlementEnabled
    }

    /**
     * Persists the flag, but init reads it back only in debug builds.
     */
    fun setDevEntitlement(value: Boolean) {
        devEntitlementEnabled = value
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putBoolean(DEV_ENTITLEMENT_KEY, value).apply()
    }

    /**
     * Never throws: any decoding error leaves userId empty, and later requests send that empty
     * value as it is.
     */
    fun setUserIdFromToken() {
        try {
            userId = getUserIdFromJson()
        } catch (e: Exception) {
            log.error("setUserIdFromToken error $e")
            userId = ""
        }
    }

    /**
     * Reads employeeNumber from the nested user object of the payload; any failure leaves eid
     * empty.
     */
    fun setEidFromToken() {
        try {
            val sections =
                accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val base64Url = sections[1]
            val base64 = Base64.decode(base64Url, Base64.NO_WRAP or Base64.URL_SAFE)
            val body = String(base64)
            val payload = JSONObject(body)
            eid = payload.getJSONObject("vrmUser").getString("employeeNumber")
        } catch (e: Exception) {
            log.error("setEidFromToken error $e")
            eid = ""
        }
    }

    /**
     * Reads the company field from the same nested object as setEidFromToken; any failure leaves
     * it empty.
     */
    fun setCompanyCodeLiteFromToken() {
        try {
            val sections =
                accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val base64Url = sections[1]
            val base64 = Base64.decode(base64Url, Base64.NO_WRAP or Base64.URL_SAFE)
            val body = String(base64)
            val payload = JSONObject(body)
            companyCodeLite = payload.getJSONObject("vrmUser").getString("company")
        } catch (e: Exception) {
            log.error("setCompanyCodeLiteFromToken error $e")
            companyCodeLite = ""
        }
    }

    /**
     * Any failure leaves companyId empty; unlike the other token setters, nothing is logged.
     */
    fun setCompanyIdFromToken() {
        try {
            companyId = getCompanyIdFromJson()
        } catch (e: Exception) {
            companyId = ""
        }
    }

    fun checkForceUpgrade(activity: Activity) {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        val savedDate =
            settings.getLong(FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY, 0)
        val currentTime: Long = Date().time
        // ONE_DAY is 86,400,000 ms. With no saved value, savedDate is 0, the difference
        // exceeds the window and the check runs. This method never writes the key, so the window
        // depends on it being stored elsewhere.
        if (currentTime - savedDate < Constants.ONE_DAY) {
            // it is not time yet
            return
        }
        // Runs the check on the shared thread pool, so this method returns at once.
        NetworkTask.CheckForceUpgradeTask(activity).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    /**
     * These properties read straight through to CacheHelper; each one may be null when nothing is
     * cached.
     */
    val driverGroupIndex: List<DriverGroupIndex>?
        get() = cacheHelper.driverGroupIndex

    val driverScoreList: Scores?
        get() = cacheHelper.driverScoreList

    val courses: List<Course>?
        get() = cacheHelper.courseList

    val circleList: List<Circle>?
        get() = cacheHelper.circleList

    val driverImprovementJson: JsonObject?
        get() = cacheHelper.getDriverImprovementForm()

    val oneToOneJson: JsonObject?
        get() = cacheHelper.getOneToOneForm()

    val pccReviewJson: JsonObject?
        get() = cacheHelper.getPccReview()

    val predefinedCircleList: List<Circle>?
        get() = cacheHelper.getPredefinedCircle()

    /**
     * Kotlin callers use both the property and getDriverSummaryEventMap(), so the property's JVM
     * getter is renamed.
     */
    @get:JvmName("driverSummaryEventMapValue")
    val driverSummaryEventMap: Map<String, CoachingSessionDriverIndexEventRootModel>?
        get() = cacheHelper.getDriverSummaryEventMap()

    /**
     * Function form of the property; both read the same cached map.
     */
    fun getDriverSummaryEventMap(): Map<String, CoachingSessionDriverIndexEventRootModel>? = driverSummaryEventMap

    /**
     * Reads the history cached by getUserDriverIndexCompanyPointList for that user.
     */
    fun getUserDriverIndexHistory(userId: String): DriverIndexHistory? {
        return cacheHelper.getUsersDriverIndexCompanyPointHistory(userId)
    }

    val driverHistorySummaryEventMap: Map<String, DriverActiveEventHistoryRootModel>?
        get() = cacheHelper.getDriverHistorySummaryEventMap()

    /**
     * Null for a null or empty id and for circles other than the two team circles. A team circle
     * whose manager was never found gives an empty string.
     */
    fun getVrmCirclesManagerId(circleId: String?): String? {
        if ( circleId.isNullOrEmpty()) {
            return null
        }

        var managerId: String? = null
        if (CircleUtil.isMyReportTeamCircle(circleId)) {
            managerId = instance.myReportTeamManagerId
        } else if (CircleUtil.isMyWorkTeamCircle(circleId)) {
            managerId = instance.myWorkTeamManagerId
        }
        return managerId
    }

    /**
     * removeAllCookies is given no callback, so this returns without waiting for the removal to
     * finish; any exception is only logged.
     */
    fun clearCookiesAndCache(context: Context) {
        log.info("Cleaning Cookies")
        try {
            CookieSyncManager.createInstance(context)
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
        } catch (e: Exception) {
            log.error("Failed to Cleaning Cookies " + e.localizedMessage)
        }
    }

    /**
     * Compares "2.11" with the stored text character by character: an empty stored value or "2.10"
     * compares lower, and "2.11" compares equal. True only when the stored value is lower and
     * hasNewFeature is true.
     */
    fun shouldShowWhatIsNewFeatures(): Boolean {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        val version = settings.getString(WHAT_NEW_VERSION, "")
        return "2.11".compareTo(version!!) > 0 && hasNewFeature
    }

    /**
     * Storing "2.11" makes the comparison above give zero, so the notice stops showing; logout
     * cleanup writes the same value.
     */
    fun setWhatsNewWasDisplayed() {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        val editor: SharedPreferences.Editor = settings.edit()
        editor.putString(WHAT_NEW_VERSION, "2.11")
        editor.apply()
    }

    /**
     * A null location is ignored and the previous values stay. The three values are written with
     * separate apply() calls.
     */
    fun putLastLocation(location: Location?) {
        if (location != null) {
            lastTripLat = location.latitude.toString()
            lastTripLon = location.longitude.toString()
            lastTripLocationProvider = location.provider
            // Store user setting for next time
            val settings: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            settings.edit().putString(LAST_TRIP_LAT, lastTripLat.toString()).apply()
            settings.edit().putString(LAST_TRIP_LON, lastTripLon.toString()).apply()
            settings.edit().putString(LAST_TRIP_LOCATION_PROVIDER, lastTripLocationProvider)
                .apply()
        }
    }

    /**
     * Stamps the attempt time and sets the count to 0; both are persisted through the property
     * setters.
     */
    fun resetFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        getInstance().numberOfFailedLogin = 0
    }

    /**
     * Reads the count, adds one and stores the result, so 2 becomes 3; the attempt time is stamped
     * first.
     */
    fun increaseFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        var numberOfFailedLogin = getInstance().numberOfFailedLogin

        getInstance().numberOfFailedLogin = ++numberOfFailedLogin
    }

    /**
     * Sends the full header value with its prefix and the bare token in the body: "Bearer abc"
     * gives the body "abc", while a value without the prefix is sent unchanged in both. True only
     * for a 2xx response; offline or any exception gives false.
     */
    fun invalidateAccessToken(userAccessToken: String): Boolean {
        var tokenRemoved = false
        try {
            if(isNetworkAvailable) {
                val token = userAccessToken.removePrefix("Bearer ")
                tokenRemoved = authGatewayManager!!.invalidatedAccessToken(
                    userAccessToken, RemoveAccessTokenBody(token)
                ).execute().isSuccessful
            } else {
                log.warn("No network to remove the token")
            }
        } catch (e: Exception) {
            log.error(
                ("Failed to remove the access token "
                        + e.localizedMessage)
            )
        }
        return tokenRemoved
    }

    /**
     * The presence of the key, not its value, means the user picked units.
     */
    private fun isUserAlreadySelectUnits(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        return prefs.contains(KM_SHAREDPREFERENCE_KEY)
    }

    private fun isUserAlreadySelectAudioCues(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        return prefs.contains(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY)
    }

    /**
     * These three setters write literal keys equal to SCORING_USER_DEFAULT_KEY,
     * AUTO_SHIFT_START_END_DEFAULT_KEY and DVCR_USER_DEFAULT_KEY; logout cleanup removes all
     * three.
     */
    fun setUserScoringDefault(value: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        prefs.edit().putBoolean("scoring_user_default_key", value).apply()
    }

    fun setUserAutoStartEndDefault(value: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        prefs.edit().putBoolean("auto_shift_start_end_default_key", value).apply()
    }

    fun setUserDvcrDefault(value: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        prefs.edit().putBoolean("dvcr_user_default_key", value).apply()
    }

    private fun checkForUpgradeScenarios() {
        // Holds on any launch where an earlier version was stored and a token exists, not only
        // when the version changed; it then sets the stored entitlement check time to 0.
        if (lastAppVersion != null && lastAppVersion!!.isNotEmpty() && accessToken!!.isNotEmpty()) {
            // Force a fresh entitlement check after an upgrade
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = prefs.edit()
            editor.putLong("last_entitlement_checking_timestamp", 0)
            editor.apply()
        }
    }

    /**
     * Sets three persisted timestamps to 0 and clears CachePolicyManager's cache.
     */
    private fun resetTripRelatedCache() {
        lastScoreUpdateTime = 0
        lastModuleUpdateTime = 0
        lastCircleUserProfileUpdateTime = 0
        CachePolicyManager.instance.clearCache()
    }

    /**
     * A null app instance stores null, which the next launch treats as no previous version.
     */
    private fun updateLastAppVersion() {
        val appInstance = EdMentorApp.instance
        lastAppVersion = appInstance?.versionName
    }

    private fun initializeLocalSetting(): LocaleSetting {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val str = prefs.getString(USER_LOCAL_SETTING_KEY, "")
        // Empty or missing text gives a default; a parse error is logged and also gives a default.
        return if (str == null || str.isEmpty()) {
            LocaleSetting()
        } else {
            try {
                Gson().fromJson(str, LocaleSetting::class.java)
            } catch (e: Exception) {
                log.error("Failed to parse the local setting $str ")
                LocaleSetting()
            }
        }
    }

    /**
     * Rewrites requestHeaders and rebuilds both OkHttp clients, both Retrofit instances and all
     * six gateways. The interceptor closes over this same map, so clients built earlier also send
     * the new values.
     */
    private fun refreshRequestHeaders(companyCode: String?) {

            log.info("Start Refresh Request Headers")

            @Suppress("SpellCheckingInspection")
            val devicename = getDeviceName()
            // The reference id is fixed when the headers are built, so every request sends the
            // same value until the next rebuild.
            @Suppress("SpellCheckingInspection")
            val ref_id = "" + System.currentTimeMillis()
            @Suppress("SpellCheckingInspection")
            val osVersion = "" + Build.VERSION.SDK_INT

            // Null when the app instance is missing; the interceptor then leaves ED_APP_VERSION
            // off.
            val appVersion =
                EdMentorApp.instance?.versionName

            requestHeaders["client_info"] = "app, mentor_android"
            requestHeaders["ED_OS_PLATFORM"] = "Android"
            requestHeaders["ED_OS_VERSION"] = osVersion
            requestHeaders["ED_DEVICE"] = devicename
            requestHeaders["ED_APP"] = Constants.productName
            requestHeaders["ED_PRODUCT"] = "com.zenlara.mentor.lite"
            requestHeaders["ED_APP_VERSION"] = appVersion
            requestHeaders["ED_REF_ID"] = "" + ref_id
            requestHeaders["ED_LOCALE"] = "" + Locale.getDefault()

            // An empty code is still sent as an empty header value; only null values are skipped.
            requestHeaders["ED_COMPANY"] = companyCode

            val gsonConverterFactory = GsonConverterFactory.create()

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            // header() replaces any value the request already had under the same name, so these
            // values take the place of per-call headers with the same names.
            val client = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val original = chain.request()
                    val builder = original.newBuilder()

                    requestHeaders.forEach {
                        val headerName = it.key
                        val headerValue = it.value

                        headerValue?.let {
                            builder.header(headerName, it)
                        }
                    }


                    val request = builder.build()
                    chain.proceed(request)
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .apply {
                    // Body logging is added only in debug or staging environments with network
                    // logs enabled.
                    if (EnvironmentManager.isDebugOrStagingEnvironment() && EnvironmentManager.enableNetworkLogs) {
                        this.addInterceptor(interceptor)
                    }
                }
                .build()

            // newBuilder copies the interceptors, so the long client sends the same headers, with
            // longer timeouts.
            val okHttpLongClient = client.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .build()

            // Callbacks of enqueued calls run on the main thread, as Retrofit does on Android.
            val builder = Retrofit.Builder()
                .baseUrl(EnvironmentManager.apiUrl)
                .client(client)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            val retrofit = builder
                .addConverterFactory(gsonConverterFactory)
                .build()
            // No callback executor is set on this Retrofit instance, so it uses Retrofit's
            // platform default.
            val retrofitLongCall = Retrofit.Builder()
                .baseUrl(EnvironmentManager.apiUrl)
                .client(okHttpLongClient)
                .addConverterFactory(gsonConverterFactory)
                .build()

            // Login, SMS and token removal use the short client; crash reports, damage reports,
            // feedback and images use the long one.
            authGatewayManager = retrofit.create(AuthGatewayManager::class.java)
            longTaskGatewayAccessManager =
                retrofitLongCall.create(GatewayAccessManager::class.java)
            crashReportGateWay = retrofitLongCall.create(GatewayAccessManager::class.java)
            dvcrGatewayAccessManager = retrofitLongCall.create(GatewayAccessManager::class.java)
            gatewayAccessManager = retrofit.create(GatewayAccessManager::class.java)
            coachingAccessManager = retrofit.create(CoachingGatewayAccessManager::class.java)
        }

    /**
     * Start dashboard schedule
     */
    fun startDashSchedule() {
        // 3 hrs
        timerForDashboard = Timer()

        // Fires once, 3 hours (3 * 60 * 60 * 1000 = 10,800,000 ms) after the call.
        // needToLaunchDashboard takes whatever value isBackground holds at that moment.
        timerForDashboard?.schedule(object : TimerTask() {
            // Runs on the Timer's own background thread.
            override fun run() {
                needToLaunchDashboard = isBackground
            }

        }, 3 * 60 * 60 * 1000L)
    }

    /**
     * Stop dashboard schedule
     */
    fun stopDashSchedule() {
        // A cancelled Timer cannot schedule more tasks, and startDashSchedule builds a new Timer
        // on each call.
        timerForDashboard?.cancel()
    }

    /**
     * A random UUID string has 36 characters including four hyphens; removing them leaves 32
     * lower-case hex digits. The pattern also removes whitespace and parentheses, which a UUID
     * string does not contain.
     */
    fun getRandomSessionId(): String {
        return Regex("[\\s\\-()]")
            .replace(
                UUID
                    .randomUUID()
                    .toString(),
                ""
            )
            .lowercase()
    }

    /**
     * On success the message carries the server's uniqueId, which sendCrashReportPhoto takes as
     * input. Otherwise it is "Null" for an empty body, the error text for HTTP errors, or "Login
     * Error" when logged out. IOException is not caught.
     */
    @Throws(IOException::class)
    fun sendCrashReportBody(report: IncidentReportModel): NetworkResponseStatus {
        if (shouldLogout()) {
            return NetworkResponseStatus(false, "Login Error")
        }
        try {
            val result = crashReportGateWay!!.uploadCrashReport(accessToken, userId, report.body).execute()
            return if (result.isSuccessful) {
                val resultBody = result.body()

                if (resultBody == null) {
                    NetworkResponseStatus(false, "Null")
                } else {
                    NetworkResponseStatus(true, resultBody.uniqueId)
                }
            } else {
                NetworkResponseStatus(false, NetworkUtil.extractErrorMessage(result.errorBody()))
            }
        } catch (exception: IncidentReportException) {
            return NetworkResponseStatus(false, exception.localizedMessage.orEmpty())
        } catch (exception: RuntimeException) {
            return NetworkResponseStatus(false, exception.localizedMessage.orEmpty())
        }
    }

    /**
     * Returns the call unexecuted, or null when logged out.
     */
    fun sendCrashReportPhoto(uniqueId: String, body: RequestBody): Call<ResponseBody>? {
        if (shouldLogout()) {
            return null
        }

        return crashReportGateWay!!.uploadCrashReportPhoto(accessToken, userId, uniqueId, body)
    }

    /**
     * With logs available it uploads the zip through the long-timeout gateway; otherwise it
     * appends NO_LOGS_MSG to the comment and uses the short one. The zip is deleted in finally,
     * and an IOException from execute still propagates after that.
     */
    @Throws(IOException::class)
    fun sendFeedback(body: FeedbackBody): Boolean {
        if (shouldLogout()) {
            return false
        }

        try {
            val isCompressed = compressLogs()
            if(isCompressed) {
                val reqFile = RequestBody.create(
                    "multipart/form-data".toMediaTypeOrNull(),
                    File(DataCollectorLogger.getLoggerZipFileName())
                )
                // The part is named "logfile" and given a fixed file name, whatever the zip is
                // called on disk.
                val part = MultipartBody.Part.createFormData("logfile", "mentor-log.zip", reqFile)
                val resultCall = longTaskGatewayAccessManager!!.updateFeedbackWithFile(
                    accessToken,
                    part,
                    body
                )
                val response = resultCall.execute()
                return response.isSuccessful
            } else {
                // The ?. skips the append when data is null.
                body.data?.comment += "\n${NO_LOGS_MSG}"
                val resultCall = gatewayAccessManager!!.updateFeedback(accessToken, body)
                val response = resultCall.execute()
                if(response.isSuccessful) {
                    return true
                } else {
                    log.error("sendFeedback Failed ${NetworkUtil.extractErrorMessage(response.errorBody())}")
                }
            }
        } catch (exception: RuntimeException) {
            log.error("sendFeedback Failed", exception)
        } finally {
            // Runs on every exit path, including exceptions, and deletes the zip if one exists.
            val file = File(DataCollectorLogger.getLoggerZipFileName())
            if (file.exists()) {
                file.delete()
            }
        }
        return false
    }

    /**
     * Copies the log folder to getFeedBackDirectory(), zips getUserFeedbackLogsDirectory() into
     * the zip file, and deletes getUserFeedbackLogsDirectory() in finally. Returns false when the
     * log folder is empty or missing, or when copying or zipping throws a RuntimeException.
     */
    private fun compressLogs(): Boolean {
        var isCompressed = false
        val dirPath = File(DataCollectorLogger.getPathName())
        // listFiles returns null for a missing directory; the == true check treats that like an
        // empty one.
        val listOfFiles = dirPath.listFiles()
        if(listOfFiles?.isNotEmpty() == true) {
            try {
                FileUtils.copyFolder(DataCollectorLogger.getPathName(),
                    DataCollectorLogger.getFeedBackDirectory())
                Compress().zipAll(DataCollectorLogger.getUserFeedbackLogsDirectory(),
                    DataCollectorLogger.getLoggerZipFileName())
                isCompressed = true
            } catch (e: RuntimeException) {
            }
            finally {
                FileUtils.deleteDirectoryAndFileRecursively(File(DataCollectorLogger.getUserFeedbackLogsDirectory()))
            }
        }
        return isCompressed
    }

    /**
     * Fills a trip-debug feedback body from app, build and device state; the user id is parsed
     * from userId.
     */
    fun createFeedBackBody(comments: String?, tripSessionId: String?): FeedbackBody {
        val data = FeedbackData()
        data.comment = comments
        val obj = FeedbackBody()
        obj.version = EdMentorApp.instance!!.versionName
        @Suppress("SpellCheckingInspection")
        obj.os = Constants.OS
        @Suppress("SpellCheckingInspection")
        obj.os_version = Build.VERSION.RELEASE
        obj.type = Constants.FeedbackType.TRIP_DEBUG.toString()
        obj.data = data
        obj.trip_id = tripSessionId
        obj.gps_enabled = SystemUtil.isGpsOn
        obj.battery_optimization = SystemUtil.isIgnoringBatteryOptimizations(EdMentorApp.context)
        obj.network_time = SystemUtil.isAutoTimeSet(EdMentorApp.context)
        obj.deviceBrand = Util.getDeviceBrand()
        obj.deviceSoftwareInfo = Util.getDeviceSoftwareInfo()

        try {
            // "123" becomes 123; an empty or non-numeric id throws and 0 is sent instead.
            obj.user_id = getInstance().userId!!.toLong()
        } catch (e: Exception) {
            log.error("Failed to parse the user id", e)
            obj.user_id = 0
        }
        return obj
    }

    /**
     * Uploads the given zip through updateFeedbackWithFileToDev on the long-timeout gateway.
     * Nothing is sent when the user is logged out or the file is absent, and failures are only
     * logged.
     */
    fun sendFailTripFeedback(body: FeedbackBody, failedTripZipFile: String) {
        if (shouldLogout()) {
            log.error("User already logged out")
            return
        }
        try {
            val file = File(failedTripZipFile)
            if (file.exists()) {
                log.error("Failed trips feedback: uploading file:${file.name}")
                val reqFile = RequestBody.create(
                    "multipart/form-data".toMediaTypeOrNull(),
                    file
                )
                val part = MultipartBody.Part.createFormData("logfile", file.name, reqFile)
                val resultCall = longTaskGatewayAccessManager!!.updateFeedbackWithFileToDev(
                    accessToken,
                    part,
                    body
                ).execute()

                log.info(
                    "Failed trips feedback: result:" +
                            "${resultCall.isSuccessful} uploaded for " +
                            failedTripZipFile
                )

            }
        } catch (exception: RuntimeException) {
            log.error("Failed trips feedback: upload failed", exception)
        }
        catch (exception: Exception) {
                log.error(
                    "Failed trips feedback: upload failed General exception",
                    exception
                )
            }
        }

    /**
     * Only builds the call; the caller executes it and passes the result to setAccessToken. When a
     * token is held, its user id is saved in oldUserId first, and a token that cannot be decoded
     * makes this throw.
     */
    @Throws(Exception::class)
    fun authorizeWithEmailOrPhone(
        emailOrPhone: String,
        password: String,
        isEmail: Boolean
    ): Call<AuthResponse> {
        val productName = Constants.productName
        if (accessToken.isNotEmpty()) {
            oldUserId = getUserIdFromJson()
        }
        return if (isEmail) {
            authGatewayManager!!.authorizeEmail(EmailLoginRequest(emailOrPhone, password, productName))
        } else {
            authGatewayManager!!.authorizePhone(PhoneLoginBody(password, emailOrPhone, productName))
        }
    }

    /**
     * Stores the token with a "Bearer " prefix and decodes the user fields. A null response or
     * token yields "Bearer ", which is not empty, and marks the session expired, so shouldLogout
     * turns true. On success the token is not persisted here; handlingSuccessfulLogging does that.
     */
    fun setAccessToken(authResponse: AuthResponse?) {
        val token = authResponse?.token ?: ""
        // Assigned before the expired flag, because the flag's setter writes the current token to
        // preferences.
        accessToken = "Bearer " + token

        getInstance().isAccessTokenExpired = token.isEmpty()
        setUserIdFromToken()
        setEidFromToken()
        setCompanyCodeLiteFromToken()
    }

    /**
     * Clears the token and decoded fields in memory. Setting companyCode to empty also persists it
     * and rebuilds the gateways; clearing the expired flag only writes the flag.
     */
    fun resetAccessToken() {
        log.info("Resetting Access Token")
        accessToken = ""
        getInstance().userId = ""
        getInstance().companyCode = ""
        getInstance().eid = ""
        getInstance().companyCodeLite = ""
        isAccessTokenExpired = false
    }

    /**
     * Runs the post-login steps in order: cache the user information, read the consent status,
     * fetch the scoring setup. The last two read the cached company code and employee number. The
     * token is saved to preferences only when all three succeed, so a failure leaves it in memory
     * only.
     */
    @Throws(IOException::class)
    fun handlingSuccessfulLogging(): Boolean {
        if (accessToken.isNotEmpty()) {
            // Uses getInstance(), so the user information lands in the current instance's cache;
            // an IOException here propagates.
            if (!getInstance().getUserInformation().isSuccessful) {
                return false
            }
            if (!privacyConsent) {
                return false
            }
            if (!userCompanyScoring) {
                return false
            }
            // saveToken also stamps the login time, and the next line stamps it again.
            saveToken(applicationContext, accessToken)
            getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
            getInstance().isFirstTimeLogging = true
            return true
        }
        return false
    }

    /**
     * Each read makes a blocking network request. True when the consent status could be read,
     * whatever the answer was.
     */
    private val privacyConsent: Boolean
        get() {
            try {
                return getInstance().getUserPrivacyConsentStatus().isSuccessful
            } catch (e: Exception) {
                log.error("Failed to read the user consent for SOS")
            }

            return false
        }

    /**
     * Each read makes a blocking request and, on success, replaces the stored scoring model.
     */
    val userCompanyScoring: Boolean
        get() {
            try {
                return getInstance().getUserScoringOptions().isSuccessful
            } catch (e: Exception) {
                log.error("Failed to read the user company scoring!")
            }

            return false
        }

    /**
     * Returns the unexecuted call, or null when building it throws, for example with no auth
     * gateway.
     */
    fun resetPassword(email: String): Call<ResponseBody>? {
        var call: Call<ResponseBody>? = null
        try {
            call = authGatewayManager!!.resetPassword(PasswordResetBody(email))
        } catch (e: Exception) {
            log.error("Error ", e)
        }

        return call
    }

    /**
     * Saves oldUserId from a held token, as authorizeWithEmailOrPhone does, then builds the SSO
     * login call without executing it.
     */
    @Throws(Exception::class)
    fun ssoLogin(companyCode: String, idToken: String): Call<AuthResponse> {
        if (accessToken.isNotEmpty()) {
            oldUserId = getUserIdFromJson()
        }
        return authGatewayManager!!.ssoLogin(SSOLoginBody(companyCode, idToken))
    }

    /**
     * Applies each returned setting: category "1" sets circle messages and every other category
     * sets trip messages, so with several such categories the last one wins. Logged out, offline
     * or failed calls change nothing.
     */
    fun getMessageSetting() {
        if (isNetworkAvailable && !shouldLogout()) {
            try {
                var restResponse = gatewayAccessManager!!.getMessageSetting(accessToken, userId).execute()
                if (restResponse.isSuccessful) {
                    val restResult = restResponse.body()
                    if (restResult != null) {
                        for (s in restResult) {
                            if (s.category_id == "1") {
                                setCircleMessageEnabled(s.optin)
                            } else {
                                tripMessageEnabled = s.optin
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                log.warn("getting error:" + e.localizedMessage)
            }
        } else {
            log.warn("getting message network:" + isNetworkAvailable)
        }
    }

    /**
     * Clears preferences and caches, starts removing the token on the server with the current
     * value, then clears the in-memory token and drops the instance, so the next getInstance()
     * builds a fresh one from the reduced preferences.
     */
    fun clearSession() {
        log.info("Start logging out")
        MentorNotification.clearAllNotification()

        isFirstTimeLoggingWithNoTrip = true

        cleanCacheAndSharedPreferenceInLogout()
        // accessToken is read here, before it is cleared below; the removal runs on the thread
        // pool and its outcome is not awaited.
        NetworkTask.RemoveAccessTokenFromBackend(accessToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        userId = ""
        accessToken = ""
        // Writes false under ACCESS_TOKEN_EXPIRED_KEY, so the next instance does not start in the
        // expired state.
        isAccessTokenExpired = false
        // Code still holding this object keeps using it; only later getInstance() callers get the
        // new instance.
        currentInstance = null
        log.info("Done logging out, Clear Session Access Token")
    }

    /**
     * Reads the values to keep, clears all preferences, then writes those values back. Kept: dev
     * flag, unit flag, last app version, quick tour index, notice version, login reminder flag and
     * country model. Everything else, the token included, is gone.
     */
    private fun cleanCacheAndSharedPreferenceInLogout() {
        log.info("Start cleaning cache ...")
        deleteOfflineCache()
        CachePolicyManager.instance.clearCache()

        // saving default index
        var index = getQuickTourIndex()
        // Read before the clear, because afterwards the unit key would be missing and isKm would
        // fall back to the entitlement.
        val km = isKm

        // commit() finishes the clear synchronously before the kept values are written back.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().clear().commit()

        // saving country model
        val countryJson = getCountryJson(mCountryModel)

        // saving default
        val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        editor.putBoolean(DEV_SHAREDPREFERENCE_KEY, isDev)
        editor.putBoolean(KM_SHAREDPREFERENCE_KEY, km)
        editor.putString(LAST_APP_VERSION, lastVersion)
        editor.putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, index)
        // Stored as "2.11", so shouldShowWhatIsNewFeatures returns false after logout.
        editor.putString(WHAT_NEW_VERSION, "2.11")
        editor.putBoolean("need_remind_for_login_key", needToNotifyUserToLogin)
        // Only a non-empty country JSON is written back.
        if (countryJson != null && !countryJson.isEmpty()) {
            editor.putString("country_model_key", countryJson)
        }
        editor.apply()

        log.warn("Done with cleaning cache")
    }

    private fun deleteOfflineCache() {
        cacheHelper.clearAllCache()
    }

    /**
     * Only receivers registered with LocalBroadcastManager for the relogin_event action get this;
     * it needs EdMentorApp.context to be set.
     */
    fun broadcastReLoginRequest() {
        log.info("Start to logging out if the app is in foreground")
        val intent = Intent("relogin_event")
        LocalBroadcastManager.getInstance(EdMentorApp.context!!).sendBroadcast(intent)
    }


    /**
     * Returns the unexecuted call, or null when offline, logged out, or when building the call
     * throws.
     */
    fun loadModuleSummary(
        circleId: String,
        userId: String
    ): Call<CircleUserModuleSummary>? {

        if (isNetworkAvailable && !shouldLogout()) {
            try {
                log.info("get_playlist_count, for user")
                return gatewayAccessManager!!.getModuleSummary(
                    accessToken,
                    circleId,
                    userId
                )
            } catch (e: Exception) {
                if (e is RuntimeException) log.error("get_playlist_count  Error  " + e.localizedMessage)
            }
        }
        return null
    }

    /**
     * Every failure returns (false, ""), so callers cannot tell offline from HTTP errors; a 401
     * also marks the token expired.
     */
    fun updateNotificationSetting(categoryId: String, optin: String): NetworkResponseStatus {

        if (isNetworkAvailable && !shouldLogout()) {
            try {
                val response = gatewayAccessManager!!.setMessageSetting(
                    accessToken,
                    userId,
                    categoryId,
                    MessageSetBody(optin)
                ).execute()

                return if (response.isSuccessful) {
                    val responseStatus = NetworkResponseStatus(true, "")
                    responseStatus
                } else {
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                    NetworkResponseStatus(false, "")
                }
            } catch (e: Exception) {
                return NetworkResponseStatus(false, "")
            }

        }
        return NetworkResponseStatus(false, "")
    }

    /***    Queries for circle data    ***/

    fun getCircleDetailFromCache(circleId: String): Circle? {
        // Predefined circles come from CircleUtil and all others from the cache; null when nothing
        // is found.
        return if (CircleUtil.isPredefinedCircle(circleId))
            CircleUtil.getPredefinedCircleDetail(circleId)
        else
            cacheHelper.getCircleDetail(circleId)
    }

    /**
     * Drops users whose id is null or "0" and assigns the filtered list back to the returned
     * circle's users. Ids ["0", "12", null, "7"] leave ["12", "7"]. A null or empty user list is
     * left as it is.
     */
    fun getCircleDetailWithoutUserIdZeroFromCache(circleId: String): Circle? {
        val circleWithSocreAndRank = if (CircleUtil.isPredefinedCircle(circleId))
            CircleUtil.getPredefinedCircleDetail(circleId)
        else
            cacheHelper.getCircleDetail(circleId)

        val circleUserListWithoutUserIdEqualZero = mutableListOf<CircleUser>()
        circleWithSocreAndRank?.let { circle ->
            circle.users?.let { Users ->
                if (Users.isNotEmpty()) {
                    circle.users?.forEach { user ->
                        // skip the user id is zero
                        if (user.userId == null || user.userId == "0") {
                            log.warn("ignored the user to add circle list")
                        } else {
                            circleUserListWithoutUserIdEqualZero.add(user)
                        }
                    }
                    circle.users = circleUserListWithoutUserIdEqualZero.toList()
                }
            }
        }
        return circleWithSocreAndRank
    }
    // get all the user profiles
    val circleUsersProfile: List<CircleUserProfile>
        get() = cacheHelper.getUserProfiles()

    fun isCircleUserImageExpired(userId: String): Boolean {
        return cacheHelper.isCircleUserImageExpired(userId)
    }

    fun getCacheImage(userId: String): Bitmap? {
        return cacheHelper.getCacheImage(userId)
    }

    fun getTwelveMonthFicoScore(userId: String): List<WorkCircleUserTelematicScoreHistory>? {
        return cacheHelper.getTwelveMonthFicoScoreList(userId)
    }

    @Deprecated("Should be replace with the new API", replaceWith = ReplaceWith("getUserDriverIndexHistory()"))
    fun getTwelveMonthDriverIndexScore(eid: String): List<CoachingSessionDriverIndexModel>? {
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid)
    }

    /**
     * A null id gives false; an exception from the cache gives true, so an error reads as needing
     * an update.
     */
    fun isCircleUserImageNeedTobeUpdated(currentUserId: String?): Boolean {
        try {
            return if (currentUserId != null)
                cacheHelper.isCircleUserImageExpired(currentUserId)
            else
                false
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Same rule as for images: a null id gives false and a cache error gives true.
     */
    fun isUserTwelveMonthFicoScoreNeedTobeUpdated(userId: String?): Boolean {
        try {
            return if (userId != null)
                cacheHelper.isTwelveMonthFicoScoreExpired(userId)
            else
                false
        } catch (e: Exception) {
        }
        return true
    }

    fun isUserTwelveMonthDriverIndexScoreNeedTobeUpdated(eid: String?): Boolean {
        try {
            return if (eid != null)
                cacheHelper.isTwelveMonthDriverIndexScoreExpired(eid)
            else
                false
        } catch (e: Exception) {
        }
        return true
    }

    fun getCircleActivities(circleId: String, userId: String): List<CircleMessage> {
        return cacheHelper.getCircleActivities(circleId, userId)
    }

    fun getGroupMessages(circleId: String): List<CircleMessage> {
        return cacheHelper.getGroupMessages(circleId)
    }

    fun getDirectMessages(circleId: String, userId: String): List<CircleMessage> {
        return cacheHelper.getDirectMessages(circleId, userId)
    }

    /**
     * Wraps the single message in a list and stores it the same way as a batch.
     */
    fun addCircleMessage(msg: CircleMessage, listener: BackgroundTaskListener) {
        val messages = mutableListOf<CircleMessage>()
        messages.add(msg)
        addCircleMessages(messages, listener)
    }

    /**
     * The listener is handed to CacheHelper, which decides when to call it.
     */
    fun addCircleMessages(msgs: List<CircleMessage>, listener: BackgroundTaskListener?) {
        cacheHelper.setCircleMessages(msgs, listener)
    }

    /************ Unread Activity ************/
    // map looks like <circleId, count>
    fun getUnreadActivityCountMap(): Map<String, Int>? {
        return cacheHelper.getUnreadActivityCount()
    }

    fun setUnreadActivityCount(countMap: MutableMap<String, Int>) {
        cacheHelper.setUnreadActivityCount(countMap)
    }

    /**
     * Sets the circle's count to 0 rather than removing its entry.
     */
    fun resetUnreadActivityCount(circleId: String) {
        cacheHelper.setUnreadActivityCount(circleId, 0)
    }

    /************ Unread Group Message ************/
    // map looks like <circleId, count>
    fun getUnreadGroupMessageCountMap(): Map<String, Int>? {
        return cacheHelper.getUnreadGroupMessageCount()
    }

    fun setUnreadGroupMessageCount(countMap: MutableMap<String, Int>) {
        cacheHelper.setUnreadGroupMessageCount(countMap)
    }

    fun resetUnreadGroupMessageCount(circleId: String) {
        cacheHelper.setUnreadGroupMessageCount(circleId, 0)
    }

    /************ Unread Direct Messages ************/
    // map looks like <circleId, <userId(fromId), count>>
    fun getUnreadMessageCountMap(): Map<String, CircleDirectMessageCountMap>? {
        return cacheHelper.getUnreadMessageCount()
    }

    fun setUnreadMessageCount(countMap: MutableMap<String, CircleDirectMessageCountMap>) {
        cacheHelper.setUnreadMessageCount(countMap)
    }

    /**
     * Resets only the count of messages from that user within that circle.
     */
    fun resetUnreadMessageCount(circleId: String, userId: String) {
        cacheHelper.setUnreadMessageCount(circleId, userId, 0)
    }

    fun resetCircleMemberModuleSummary() {
        return cacheHelper.resetCircleMemberModuleSummary()
    }

    /**
     * Uses the eid decoded from the token, the key getCurrentUserTwelveMonthDriverIndex caches
     * under.
     */
    fun getCurrentUserTwelveMonthDriverIndexScore(): List<CoachingSessionDriverIndexModel>? {
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid)
    }

    @get:JvmName("currentUserTwelveMonthDriverIndexScoreValue")
    val currentUserTwelveMonthDriverIndexScore: List<CoachingSessionDriverIndexModel>?
        get() = getCurrentUserTwelveMonthDriverIndexScore()

    /**
     * Returns only the data part of the cached score bar model; null when nothing is cached.
     */
    fun getCurrentUserScoreBarModel(): ScoreBar? {
        return cacheHelper.getCurrentUserScoreBarModel()?.data
    }

    @get:JvmName("currentUserScoreBarModelValue")
    val currentUserScoreBarModel: ScoreBar?
        get() = getCurrentUserScoreBarModel()

    /**
     * Never null: an empty list stands for no cached model.
     */
    fun getNoValidLicenseDriverListWithoutUserIdIsZero(): List<CircleUser> {
        return cacheHelper.getNoValidLicenseDriverListModel()?.noValidLicenseCircleUserWithoutUserIdIsZeroList
                ?: ArrayList()
    }

    fun getDriverActiveEventRating(): DriverActiveEventRatingModel?{
        return cacheHelper.getCurrentUserActiveEventRatingModel()
    }

    @get:JvmName("driverActiveEventRatingValue")
    val driverActiveEventRating: DriverActiveEventRatingModel?
        get() = getDriverActiveEventRating()

    /**
     * Returns the unexecuted call, or null when logged out or offline.
     */
    fun loadCircleDetailCall(circleId: String): Call<Circle>? {
        return if (!shouldLogout() && isNetworkAvailable)
            gatewayAccessManager!!.getCircleDetail(
                accessToken,
                circleId
            )
        else
            null
    }

    /*
     * loadCircleDetail : Update user list and circle detail information and cache
     */
    fun loadCircleDetail(circleId: String): Boolean {

        // Logged out or offline returns false without touching the cache.
        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            val getCircleDetailResponse = gatewayAccessManager!!.getCircleDetail(accessToken, circleId).execute()
            if (getCircleDetailResponse.isSuccessful) {
                val circleInfo = getCircleDetailResponse.body()
                if (circleInfo != null) {
                    val circleProfiles = ArrayList<CircleUserProfile>()
                    // Collects the profile of each user that has one. A user with a profile but no
                    // id throws at userId!!, and the catch then returns false before anything is
                    // cached.
                    if (circleInfo.users != null && circleInfo.users!!.isNotEmpty()) {
                        for (circleUser in circleInfo.users!!) {
                            if (circleUser.profile != null) {
                                circleProfiles.add(
                                        CircleUserProfile(
                                                circleUser.profile!!,
                                                circleUser.userId!!
                                        )
                                )
                            }
                        }
                    }
                    if (circleProfiles.isNotEmpty()) {
                        cacheHelper.setUserProfile(circleProfiles, null)
                    }
                    // Stamped before caching, so the cached copy records when it was fetched.
                    circleInfo.lastCheck = System.currentTimeMillis()
                    cacheHelper.setCircleDetail(circleId, circleInfo)
                    return true
                } else {
                    log.error("load_circle_detail, detail was null for circle:$circleId")
                }
            } else {
                // Called through getInstance(), so a 401 marks the current instance's token
                // expired.
                SessionManager.getInstance().handleRetrofitErrors(getCircleDetailResponse.raw(), getCircleDetailResponse.code())
                log.error("load_circle_detail, failed to load circle detail error: " + NetworkUtil.extractErrorMessage(getCircleDetailResponse.errorBody()))
            }
        } catch (e: Exception) {
            log.error("load_circle_detail, load circle detail error: ${e.localizedMessage}")
        }

        return false
    }

    /**
     * Fetches all predefined circles through the long-timeout gateway. For each circle it records
     * team manager ids, caches member profiles and stamps lastCheck; the list then replaces the
     * cached predefined circles and lastCoachingUpdateTimeStamp is set. An empty or null list
     * leaves both unchanged.
     */
    fun loadPreCircleDetail(circleId: String) {
        if (shouldLogout() || !isNetworkAvailable()) return
        try {
            // Uses the long-timeout gateway of getInstance() rather than this object's own.
            val getCircleDetailResponse = SessionManager.getInstance().longTaskGatewayAccessManager!!.getPredefinedCircle(accessToken).execute()
            if (getCircleDetailResponse.isSuccessful) {
                val circleInfoList = getCircleDetailResponse.body()

                val circles = ArrayList<Circle>()
                if (circleInfoList != null && circleInfoList.isNotEmpty() ) {
                    for(circleInfo in circleInfoList) {
                        val circle = Circle(circleInfo.id, "", "", circleInfo.createdAt, circleInfo.updatedAt, "", circleInfo.users, 0,"")
                        circle.id = circleInfo.id
                        circle.users = circleInfo.users
                        circle.topUserId = circleInfo.topUserId
                        circle.usersCount = circleInfo.usersCount

                        val circleProfiles = ArrayList<CircleUserProfile>()
                        if (circle.users != null && circle.users!!.isNotEmpty()) {
                            for (circleUser in circle.users!!) {
                                // When a circle lists several managers, the last one seen is
                                // stored; a manager without an id stores an empty string.
                                if(circleUser.isManager) {
                                    if(CircleUtil.isMyReportTeamCircle(circleInfo.id!!)){
                                        SessionManager.getInstance().myReportTeamManagerId = circleUser.userId ?: ""
                                    } else if(CircleUtil.isMyWorkTeamCircle(circleInfo.id!!)){
                                        SessionManager.getInstance().myWorkTeamManagerId = circleUser.userId ?: ""
                                    }
                                }
                                // A profile without a user id throws here. Profiles already cached
                                // for earlier circles stay, but the circle list and timestamp are
                                // not updated.
                                if (circleUser.profile != null) {
                                    circleProfiles.add(
                                            CircleUserProfile(
                                                    circleUser.profile!!,
                                                    circleUser.userId!!
                                            )
                                    )
                                }
                            }
                        }
                        if (circleProfiles.isNotEmpty()) {
                            cacheHelper.setUserProfile(circleProfiles, null)
                        }
                        circle.lastCheck = System.currentTimeMillis()
                        circles.add(circle)
                    }
                    cacheHelper.setPredefinedCircleList(circles)
                    SessionManager.getInstance().lastCoachingUpdateTimeStamp = Date().time
                    log.info("Work circle MyWork Team Exist:" + CircleUtil.isMyWorkTeamExist() +", MyWork Team Exist:" + CircleUtil.isMyReportTeamExist())
                } else {
                    log.warn("Predefined circle is empty or null")
                }

            } else {
                SessionManager.getInstance().handleRetrofitErrors(getCircleDetailResponse.raw(), getCircleDetailResponse.code())
                log.warn("Failed to get the predefined circle")
            }
        } catch (e: Exception) {
            log.error("load_pre_circle_detail, load pre circle detail error: ${e.localizedMessage}")
        }
    }

    // loadCircleUserDetail: load circle user detail from the server
    fun loadCircleUserDetail(circleId: String, userId: String): Call<CircleUser>? {

        // Returns the unexecuted call, or null when logged out or offline.
        if (shouldLogout() || !isNetworkAvailable()) return null

        return gatewayAccessManager!!.getCircleUserDetail(accessToken, circleId, userId)
    }

    /**
     * userIds is passed to the request as one string. An IOException from execute reaches the
     * caller, and HTTP errors are ignored without calling handleRetrofitErrors.
     */
    @Throws(IOException::class)
    fun loadCircleUsersProfile(userIds: String) {
        if (shouldLogout() || !isNetworkAvailable()) return
        val circleUsersResponse = gatewayAccessManager!!.getUserProfiles(accessToken, userIds).execute()
        if (circleUsersResponse.isSuccessful) {
            val circleProfiles = circleUsersResponse.body()
            if (circleProfiles != null) {
                cacheHelper.setUserProfile(circleProfiles, null)
            }
        }
    }

    /**
     * True only for a 2xx response; a 401 marks the token expired, and exceptions give false.
     */
    fun updateLocaleProfile(localeSetting: LocaleSetting, userId: String): Boolean {

        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            val localeUpdateResponse = SessionManager.getInstance().gatewayAccessManager!!.updateLocale(
                accessToken,
                userId,
                localeSetting
            ).execute()
            if (!localeUpdateResponse.isSuccessful) {
                SessionManager.getInstance().handleRetrofitErrors(localeUpdateResponse.raw(), localeUpdateResponse.code())
            } else
                return true
        } catch (e: Exception) {
            log.info("update_locale_profile_error, " + e.message)
        }
        return false
    }

    /**
     * Codes: 401 logged out, -1 offline, 200 with the new circle, and 500 for an empty body, any
     * HTTP error or an exception, so the real HTTP status is not returned.
     */
    fun createCircle(name: String): GenericResponse {

        if (shouldLogout()) {
            return GenericResponse(false, 401, "User should logging", null)
        }

        if (!isNetworkAvailable()){
            return GenericResponse(false, -1, MentorValues.getString(R.string.no_network), null)
        }

        try {
            /* create new circle via api */
            val createCircleResponse = SessionManager.getInstance().gatewayAccessManager!!.createCircle(
                accessToken,
                name, ""
            ).execute()
            if (createCircleResponse.isSuccessful) {
                val body = createCircleResponse.body()
                return if (body != null) {
                    GenericResponse(true, 200, "", body)
                } else {
                    GenericResponse(false, 500, "null", null)
                }
            } else {
                SessionManager.getInstance().handleRetrofitErrors(createCircleResponse.raw(), createCircleResponse.code())
                return GenericResponse(
                    false,
                    500,
                    NetworkUtil.extractErrorMessage(createCircleResponse.errorBody()),
                    null
                )
            }
        } catch (e: Exception) {
            log.info("create_circle, " + e.message)
            return GenericResponse(false, 500, e.message, null)
        }
    }

    /**
     * Offline gives 504 here rather than -1. HTTP errors keep their status: 409 carries the
     * already-member message and every other status the invalid-code message. Exceptions give 500.
     */
    fun joinCircle(code: String): GenericResponse {

        if (shouldLogout()) {
            return GenericResponse(
                false,
                401,
                MentorValues.getString(R.string.you_have_been_logged_out),
                null
            )
        }

        if (!isNetworkAvailable()) {
            return GenericResponse(false, 504, MentorValues.getString(R.string.no_network), null)
        }

        try {
            /* join new circle via api */
            val joinCircleResponse = SessionManager.getInstance().gatewayAccessManager!!.joinCircle(
                accessToken,
                code
            ).execute()
            return if (joinCircleResponse.isSuccessful) {
                GenericResponse(true, 200, "success", joinCircleResponse.body())
            } else {
                SessionManager.getInstance().handleRetrofitErrors(joinCircleResponse.raw(), joinCircleResponse.code())
                if (joinCircleResponse.code() == 409)
                    GenericResponse(
                        false,
                        joinCircleResponse.code(),
                        MentorValues.getString(R.string.already_member_of_circle_message),
                        null
                    )
                else
                    GenericResponse(
                        false,
                        joinCircleResponse.code(),
                        MentorValues.getString(R.string.invalid_circle_invite_code),
                        null
                    )
            }
        } catch (e: Exception) {
            log.error("join_circle, " + e.message)
            return GenericResponse(false, 500, MentorValues.getString(R.string.internal_error), null)
        }
    }

    /**
     * True only for a 2xx response; logged out, offline, HTTP errors and exceptions give false.
     */
    fun leaveCircle(circleId: String, userId: String): Boolean {

        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            /* leave circle via api */
            val leaveCircleResponse = SessionManager.getInstance().gatewayAccessManager!!.leaveCircle(
                accessToken,
                circleId,
                userId
            ).execute()
            if (leaveCircleResponse.isSuccessful) {
                return true
            } else {
                SessionManager.getInstance().handleRetrofitErrors(leaveCircleResponse.raw(), leaveCircleResponse.code())
            }
        } catch (e: Exception) {
            log.error("leave_circle, " + e.message)
        }
        return false
    }

    /**
     * Null unless a 2xx response has a body.
     */
    fun updateCircleName(circleId: String, circleName: String) : CircleInfo? {

        if (shouldLogout() || !isNetworkAvailable()) return null

        try {
            /* update circle via api */
            val updateCircleResponse = SessionManager.getInstance().gatewayAccessManager!!.updateCircleName(
                accessToken,
                circleId,
                circleName
            ).execute()
            if (updateCircleResponse.isSuccessful) {
                val body = updateCircleResponse.body()
                if (body != null) return body
            } else {
                SessionManager.getInstance().handleRetrofitErrors(updateCircleResponse.raw(), updateCircleResponse.code())
            }
        } catch (e: Exception) {
            log.error("update_circle, " + e.message)
        }
        return null
    }

    /**
     * Sends the current user's sharing level for the circle; returns the server's body, or null on
     * any failure.
     */
    fun updateCircleSetting(circleId: String, sharing: Int) : CircleUserInfo? {
        if (shouldLogout() || !isNetworkAvailable()) return null

        try {
            val updateCircleSettingResponse = SessionManager.getInstance().gatewayAccessManager!!.updateSetting(
                accessToken,
                circleId,
                userId,
                sharing
            ).execute()
            return if (updateCircleSettingResponse.isSuccessful) {
                 updateCircleSettingResponse.body()
            } else {
                SessionManager.getInstance().handleRetrofitErrors(
                    updateCircleSettingResponse.raw(),
                    updateCircleSettingResponse.code()
                )
                null
            }
        } catch (e: Exception) {
            log.error("update_circle_sharing, " + e.message)
        }
        return null
    }

    /**
     * -1 means leave that setting unchanged. The colleague setting takes precedence: when both are
     * given only it is sent, so (1, 0) runs only the colleague update. With both -1 no request is
     * made and null returns.
     */
    fun updateWorkCircleSetting(shareToMyColleague: Int, shareToMyReport: Int) : CircleUserInfo? {
        if (shouldLogout() || !isNetworkAvailable()) return null

        try {
            if(shareToMyColleague != -1) {
                val updateCircleSettingResponse = SessionManager.getInstance().gatewayAccessManager!!.updateWorkTeamSetting(
                        accessToken,
                        userId,
                        shareToMyColleague
                ).execute()
                return if (updateCircleSettingResponse.isSuccessful) {
                    log.info("updated work circle setting is ${updateCircleSettingResponse.body()?.share_to_my_report}")
                    updateCircleSettingResponse.body()
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(
                            updateCircleSettingResponse.raw(),
                            updateCircleSettingResponse.code()
                    )
                    null
                }
            } else if(shareToMyReport != -1){
                val updateCircleSettingResponse = SessionManager.getInstance().gatewayAccessManager!!.updateReportTeamSetting(
                        accessToken,
                        userId,
                        shareToMyReport
                ).execute()
                return if (updateCircleSettingResponse.isSuccessful) {
                    log.info("updated work circle setting is ${updateCircleSettingResponse.body()?.share_to_my_report}")
                    updateCircleSettingResponse.body()
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(
                            updateCircleSettingResponse.raw(),
                            updateCircleSettingResponse.code()
                    )
                    null
                }
            }

        } catch (e: Exception) {
            log.error("update_circle_sharing, " + e.message)
        }
        return null
    }

    fun uploadDeviceEvent(eventType: String, eventTime: String): Boolean {

        if (shouldLogout()) return false

        //report success when the network is not available
        if (!isNetworkAvailable()) return true

        // A 401 marks the token expired; exceptions are swallowed and give false.
        try {
            /* upload App Foreground/Background event to gateway */
            val deviceEventResponse = SessionManager.getInstance().gatewayAccessManager!!.sendDeviceEvent(
                accessToken,
                userId,
                eventType, eventTime
            ).execute()
            if (deviceEventResponse.isSuccessful) {
                return true
            } else {
                SessionManager.getInstance().handleRetrofitErrors(deviceEventResponse.raw(), deviceEventResponse.code())
                return false
            }
        } catch (e: Exception) {
            //suppress this error.
        }
        return false
    }

    /**
     * The accessToken parameter shadows the session token, so the request uses the caller's value,
     * while shouldLogout still checks the session's own token.
     */
    fun deleteDeviceToken(deviceToken: String, accessToken: String, mUserId: String): Boolean {

        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            val fireBaseToken = FireBaseToken()
            fireBaseToken.deviceToken = deviceToken
            val deviceEventResponse = SessionManager.getInstance().gatewayAccessManager!!.deleteDeviceToken(
                accessToken,
                fireBaseToken,
                mUserId
            ).execute()
            if (deviceEventResponse.isSuccessful) {
                return true
            } else {
                SessionManager.getInstance().handleRetrofitErrors(deviceEventResponse.raw(), deviceEventResponse.code())
                return false
            }

        } catch (e: Exception) {
             log.error("update_device_token, " + e.message)
        }

        return false
    }

    /**
     * Offline returns false without a request, so updateFirebaseTokenInBackend leaves the resend
     * flag set.
     */
    fun updateDeviceToken(deviceToken: String): Boolean {
        if (shouldLogout()) {
            return false
        }

        if (isNetworkAvailable()) {

            try {
                val tokenString = FireBaseToken()
                tokenString.deviceToken = deviceToken
                // A null gateway leaves call null and call!! throws into the catch, which gives
                // false.
                val call = getInstance().gatewayAccessManager?.uploadDeviceToken(
                    accessToken, tokenString, userId
                )
                val response: Response<ResponseBody> = call!!.execute()

                log.info("update_device_token, Token: $tokenString")
                log.info("update_device_token, user Id: $userId")

                return if (response.isSuccessful) {
                    log.info("update_device_token, Successful!")
                    true
                } else {
                    log.error("update_device_token, Failed!")
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                    false
                }
            } catch (ex: Exception) {
                val error = "update_device_token, " + ex.message
                log.error(error)
            }
        }

        return false
    }

    /**
     * Uploads the device token on the calling thread through updateDeviceToken, as UploadTokenTask
     * does, and clears NEED_TO_UPDATE_FIREBASE_TOKEN once the upload succeeds.
     */
    fun updateFirebaseTokenInBackend(token: String) {
        if (updateDeviceToken(token)) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, false).apply()
            log.info("update_device_token, token flag cleared")
        }
    }

    private fun addImageTimeStamp(userId: String) {
        cacheHelper.addImageTimeStamp(userId)
    }

    /**
     * Downloads the image on the calling thread and caches its decoded bytes with a timestamp.
     */
    fun loadUserImageDirect(userId: String) {
        if (shouldLogout()) {
            return
        }

        if (isNetworkAvailable()) {
            try {
                val response: Response<ImageBody> = getInstance().longTaskGatewayAccessManager?.getUserImage(
                    accessToken, userId
                )!!.execute()

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // the Base64 payload follows the first comma
                        val dataArray = body.data?.split(",")
                        // Data without a comma makes index 1 out of range; the catch only logs it.
                        val imageByteArray = Base64.decode(dataArray!![1], Base64.DEFAULT)
                        cacheHelper.addUserImage(userId, imageByteArray)
                        getInstance().addImageTimeStamp(userId)
                    }
                } else {
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                }
                // Runs after both the success and the error branch, so a failed HTTP response
                // still records a new image timestamp; an exception skips it.
                getInstance().addImageTimeStamp(userId)
            } catch (ex: Exception) {
                try {
                    log.error("load User Image error $ex")
                } catch (ex: Exception) {
                    log.error("Error in downloading User Image, this exception should not happens, $ex")
                }
            }
        } else {
            log.warn("Error in downloading User Image no network")
        }
    }

    /**
     * Returns the unexecuted long-timeout call, or null when logged out.
     */
    fun loadUserImage(userId: String): Call<ImageBody>? {
        return if (!shouldLogout()) {
            getInstance().longTaskGatewayAccessManager!!.getUserImage(accessToken, userId)
        } else null
    }

    /**
     * True only for a 2xx response; exceptions are swallowed and give false.
     */
    fun uploadImage(body: ImageBody): Boolean {
        if (shouldLogout()) {
            return false
        }

        if (isNetworkAvailable()) {
            try {
                val response: Response<ResponseBody> = getInstance().gatewayAccessManager?.setUserImage(
                    accessToken, userId, body
                )!!.execute()

                if (response.isSuccessful) {
                    return true
                } else {
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                }
            } catch (ex: Exception) {

            }
        }
        return false
    }

    /**
     * Returns the server's MessageResponse, or null when logged out, offline, on HTTP errors and
     * on exceptions.
     */
    fun sendCircleMsg(msgBody: CircleMessage): MessageResponse? {
        if (shouldLogout()) {
            return null
        }

        if (isNetworkAvailable()) {
            try {
                val response: Response<MessageResponse> = getInstance().gatewayAccessManager?.sendCircleMessage(
                    accessToken, userId, msgBody
                )!!.execute()

                return if (response.isSuccessful) {
                    response.body()
                } else {
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                    null
                }
            } catch (ex: Exception) {
                log.error("send message error: " + ex.message)
            }
        }
        return null
    }

    /**
     * Sets the flag on the current instance and persists false, so later instances also start with
     * false.
     */
    fun resetIsFirstTimeLoggingWithNoTrip() {
        getInstance().isFirstTimeLoggingWithNoTrip = false

        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, false).apply()
    }

    /**
     * Codes: -2 logged out, -1 offline, 200 with form_structure, 401 for a 401, 400 for a null
     * body or other errors, -3 for runtime exceptions. An IOException from execute is not caught
     * and reaches the caller.
     */
    fun getStructure(type: String, version: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("get structure - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("get structure - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val response: Response<JsonObject> = this.gatewayAccessManager!!.getStructure(
                accessToken, type, version, "mobile",
            ).execute()

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // Parsing runs before caching, so JSON that does not fit the model is not
                    // cached. The raw JSON is cached only for the three known form types; other
                    // types are parsed and returned but not cached.
                    val rootModel =
                        Gson().fromJson(body, CoachingSessionRootModel::class.java)
                    when (type) {
                        "OneToOne" -> cacheHelper.setOneToOneForm(body)
                        "DriverImprovementReview" -> cacheHelper.setDriverImprovementForm(body)
                        "PccReview" -> cacheHelper.setPccReviewForm(body)

                    }
                    return GenericResponse(true, 200, "", rootModel.form_structure)
                } else {
                    return GenericResponse(false, 400, "", "Null JSON")
                }
            } else {
                log.error("get structure failed because of " + response.code())
                return if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("get structure - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            log.error("get structure - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    /**
     * Caches the list under eid even when the body is null, and then reports success with null
     * data. Unlike its neighbours it catches every Exception, so an IOException also gives -3.
     */
    fun getTwelveMonthDriverIndex(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("get twelve month driver index - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("get twelve month driver index - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val response: Response<CoachingSessionDriverIndexListModel> =
                this.gatewayAccessManager!!.getPastTwelveDriverIndex(
                    accessToken, eid
                ).execute()

            if (response.isSuccessful) {
                val indexListModel = response.body()
                log.info(
                    "get twelve month driver index" + " response is null?" + (indexListModel == null)
                )

                cacheHelper.setTwelveMonthDriverIndexScoreMap(
                    eid, indexListModel?.getIndexList()
                )
                return GenericResponse(
                    true, 200, "", indexListModel?.indexList
                )
            } else {
                log.error("get twelve month driver index failed because of " + response.code())
                return if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("get twelve month driver index - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: Exception) {
            log.error("get twelve month driver index - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }


    /**
     * Requests the twelve-month score history with the fixed scope "MY_REPORTS" and caches it per
     * user id, a null body included.
     */
    fun getTwelveMonthFicoSafeDrivingScore(userId: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("get twelve month Fico safe driving score" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("get twelve month Fico safe driving score" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val response: Response<List<WorkCircleUserTelematicScoreHistory>> = this.gatewayAccessManager!!.getTwelveMonthFicoDrivingSafeScore(
                accessToken, "MY_REPORTS", userId
            ).execute()

            if (response.isSuccessful) {
                val ficoScoreList = response.body()
                log.info(
                    "get twelve month Fico safe driving score" + " response is null?" + (ficoScoreList == null)
                )

                cacheHelper.setTwelveMonthFicoScoreMap(userId, ficoScoreList)
                return GenericResponse(true, 200, "", ficoScoreList)
            } else {
                log.error("get twelve month Fico safe driving score failed because of " + response.code())
                return if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("get twelve month Fico safe driving score" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            log.error("get twelve month Fico safe driving score" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    /**
     * Goes through the coaching gateway; a non-null list is wrapped with the current time and
     * cached per eid, and a null body gives 400.
     */
    fun getDriverIndexActiveEventSummary(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("driver index active summary" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("driver index active summary" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val response =
                this.coachingAccessManager!!.getActiveEventSummary(
                    accessToken, eid
                ).execute()

            if (response.isSuccessful) {
                val activeEventList = response.body()
                if (activeEventList != null) {
                    val driverIndexEventRootModel = CoachingSessionDriverIndexEventRootModel()
                    driverIndexEventRootModel.setDriverIndexActiveEventModels(activeEventList)
                    driverIndexEventRootModel.lastUpdate = Date().time
                    cacheHelper.setDriverSummaryEventRootModel(eid, driverIndexEventRootModel)
                    return GenericResponse(true, 200, "", activeEventList)
                } else {
                    log.error("driver index active summary" + " - business logic exception model is null")
                    return GenericResponse(false, 400, "model is null", null)
                }
            } else {
                log.error("driver index active summary failed because of " + response.code())
                return if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("driver index active summary" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            log.error("driver index active summary" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    /**
     * Returns the intervention list from the model; nothing is cached.
     */
    fun getCoachingIntervention(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("get coaching intervention" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("get coaching intervention" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val body = CoachingInterventionBody(eid)
            val response: Response<CoachingInterventionListModel> =
                this.gatewayAccessManager!!.getCoachingInterventionHistory(
                    accessToken, body
                ).execute()

            return if (response.isSuccessful) {
                val model = response.body()
                if (model != null) {
                    GenericResponse(true, 200, "", model.getInterventionModelList())
                } else {
                    GenericResponse(false, 400, "Null model", null)
                }
            } else {
                log.error("get coaching intervention failed because of " + response.code())
                if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("get coaching intervention" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            log.error("get coaching intervention" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    /**
     * Returns the whole previous-form model; nothing is cached.
     */
    fun getPreviousCoachingForm(type: String, eid: String, submissionId: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                log.error("get previous coaching form" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                log.error("get previous coaching form" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val response: Response<CoachingSessionPreviousFormModel> =
                this.gatewayAccessManager!!.getPreviousForm(
                    accessToken, type, eid, submissionId
                ).execute()

            return if (response.isSuccessful) {
                val model = response.body()
                if (model != null) {
                    GenericResponse(true, 200, "", model)
                } else {
                    log.error("get previous coaching form" + " - business logic exception null model")
                    GenericResponse(false, 400, "Model null", null)
                }
            } else {
                log.error("get previous coaching form failed because of " + response.code())
                if (response.code() == 401) {
                    GenericResponse(
                        false, 401, NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        ), null
                    )
                } else GenericResponse(
                    false, 400, NetworkUtil.extractErrorMessage(
                        response.errorBody()
                    ), null
                )
            }

        } catch (ex: BusinessLogicException) {
            log.error("get previous coaching form" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            log.error("get previous coaching form" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    /**
     * A non-empty submissionId is set on the form; an empty one is left off. The codes follow the
     * same scheme, written with HttpURLConnection constants for 200, 400 and 401.
     */
    @Throws(IOException::class)
    fun saveCoachingForm(
        type: String,
        eid: String,
        submissionId: String,
        answers: Map<String, Any>,
        isFormComplete: Boolean
    ): GenericResponse {
        var result: GenericResponse
        val logTag = "save coaching form"
        if (!shouldLogout()) {
            if (isNetworkAvailable()) {


                try {
                    val form = CoachingSessionPreviousFormModel()
                    form.setFormComplete(isFormComplete)
                    form.setFormData(answers)
                    if (submissionId.isNotEmpty()) {
                        form.setSubmissionId(submissionId)
                    }
                    val response: Response<CoachingSessionFormSaveResponseModel>? =
                        gatewayAccessManager!!.saveCoachingFormAnswer(
                            accessToken,
                            type,
                            eid,
                            form
                        ).execute()

                    if (response!!.isSuccessful) {
                        val model: CoachingSessionFormSaveResponseModel? = response.body()
                        if (model != null) {
                            result = GenericResponse(true, HttpURLConnection.HTTP_OK, "", model)
                        } else {
                            log.error("$logTag - business logic exception null")
                            result = GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                null,
                                null
                            )
                        }
                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }

                    }


                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)
        }
        return result
    }

    /**
     * Returns the translation list as received; a null list is reported as 400 and nothing is
     * cached.
     */
    @Throws(IOException::class)
    fun getStructureTranslation(
        type: String,
        version: String,
        languageCode: String
    ): GenericResponse {
        val logTag = "get structure translation"
        var result: GenericResponse
        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response =
                        gatewayAccessManager!!.getStructureTranslate(
                            accessToken,
                            type,
                            version,
                            languageCode
                        ).execute()
                    if (response!!.isSuccessful) {
                        val list = response.body()
                        if (list != null) {
                            result = GenericResponse(true, HttpURLConnection.HTTP_OK, "", list)
                        } else {
                            result = GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                "List is null", null
                            )
                        }
                    } else {
                        log.error("$logTag failed because of ${response.code()}")

                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }

            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)
        }
        return result
    }

    /**
     * Caches the event list per user before checking it: a null body is cached as null, then the
     * !! throws and the generic handler returns -3. An EOFException, which reading an empty body
     * can raise, is reported as success with code -5 and no data.
     */
    fun updateUserDriverIndexCompanyPointEventSummery(userId: String): GenericResponse {
        val logTag =
            "update User Event for Summery for user:$userId"
        var result: GenericResponse?
        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<List<DriverIndexActiveEvent>>? =
                        gatewayAccessManager!!.getUserCompanyPointDriverIndexEventSummery(
                            accessToken,
                            userId
                        ).execute()
                    if (response!!.isSuccessful) {
                        val driverIndexActiveEventList: List<DriverIndexActiveEvent>? =
                            response.body()
                        // Items are logged one by one only in dev mode.
                        if (Companion.instance.isDev && driverIndexActiveEventList != null)
                            for (item in driverIndexActiveEventList) {
                                log.info("$logTag,user:$userId response:$item")
                            }
                        log.info("$logTag response is null?" + (driverIndexActiveEventList == null))
                        cacheHelper.setUserDriverIndexCompanyPointEventSummery(
                            userId,
                            driverIndexActiveEventList
                        )
                        result = GenericResponse(
                            true, HttpURLConnection.HTTP_OK, "",
                            driverIndexActiveEventList!!
                        )
                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: EOFException) {
                    log.error("$logTag - runtime exception :$e")
                    result =
                        GenericResponse(
                            true,
                            -5,
                            "null response",
                            null
                        )
                } catch (e: Exception) {
                    log.error("$logTag - runtime exception :$e")
                    result =
                        GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)
            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)
        }
        return result!!
    }

    fun getUserDriverIndexCompanyPointEventSummery(userId: String): List<DriverIndexActiveEvent>? {
        return cacheHelper.getUserDriverIndexCompanyPointEventSummery(userId)
    }

    /**
     * Returns 0 when nothing is cached for the user.
     */
    fun getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId: String): Long {
        return cacheHelper.getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId) ?: 0
    }


    /**
     * Caches the history per user, a null body included; a null body then throws at the !! and
     * comes back as -3. On success the data is the history's data list.
     */
    fun getUserDriverIndexCompanyPointList(userId: String): GenericResponse {
        val logTag =
            "get User Driver Index and Company Point List for user:$userId"

        var result: GenericResponse?
        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<DriverIndexHistory>? =
                        gatewayAccessManager!!.getUserCompanyPointDriverIndexHistory(
                            accessToken,
                            userId,
                        ).execute()
                    if (response!!.isSuccessful) {
                        val driverIndexHistory = response.body()
                        log.info("$logTag response is null?" + (driverIndexHistory == null))
                        if (Companion.instance.isDev) {
                            log.info("$logTag  for User:$userId")
                            driverIndexHistory?.data?.let { data ->
                                data.forEachIndexed { index, driverIndexCompanyPoint ->
                                    log.info("$logTag for model item: $driverIndexCompanyPoint")
                                }
                            } ?: log.info("$logTag for model is null")
                        }
                        cacheHelper.setUsersDriverIndexCompanyPointHistoryMap(
                            userId,
                            driverIndexHistory
                        )
                        result = GenericResponse(
                            true,
                            HttpURLConnection.HTTP_OK,
                            "",
                            driverIndexHistory!!.data
                        )
                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: Exception) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)

            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)

        }
        return result!!
    }

    /**
     * Property form; every read runs the blocking request.
     */
    @get:JvmName("currentUserTwelveMonthDriverIndexValue")
    val currentUserTwelveMonthDriverIndex: GenericResponse
        get() = getCurrentUserTwelveMonthDriverIndex()

    /**
     * Sends companyCodeLite and eid from the token and caches the index list under eid, where
     * getCurrentUserTwelveMonthDriverIndexScore reads it.
     */
    fun getCurrentUserTwelveMonthDriverIndex(): GenericResponse {
        val logTag = "get current user twelve month driver index"
        var result: GenericResponse?

        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<CoachingSessionDriverIndexListModel>? =
                        gatewayAccessManager!!.getCurrentUserPastTwelveDriverIndex(
                            accessToken,
                            companyCodeLite,
                            eid
                        ).execute()
                    if (response!!.isSuccessful) {
                        val driverIndexListModel = response.body()
                        log.info("$logTag response is null?" + (driverIndexListModel == null))
                        cacheHelper.setTwelveMonthDriverIndexScoreMap(
                            eid,
                            driverIndexListModel?.indexList
                        )
                        result = GenericResponse(
                            true, HttpURLConnection.HTTP_OK, "",
                            driverIndexListModel?.indexList
                        )
                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: Exception) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)

            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)
        }
        return result!!
    }

    /**
     * Stamps a non-null score bar with the fetch time and caches it; a null body is cached as null
     * and still reported as success.
     */
    fun getCurrentUserScoreBar(): GenericResponse {
        val logTag = "get current user score bar"
        var result: GenericResponse?

        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<ScoreBarViewRootModel>? =
                        gatewayAccessManager!!.getCurrentUserScoreBar(
                            accessToken,
                            companyCodeLite,
                            eid
                        ).execute()
                    if (response!!.isSuccessful) {
                        val scoreBarViewRootModel = response.body()
                        log.info("$logTag response is null?" + (scoreBarViewRootModel == null))
                        scoreBarViewRootModel?.let {
                            scoreBarViewRootModel.lastUpdatedTime = System.currentTimeMillis()
                        }
                        cacheHelper.setCurrentUserScoreBarModel(scoreBarViewRootModel)
                        result = GenericResponse(
                            true, HttpURLConnection.HTTP_OK, "",
                            scoreBarViewRootModel
                        )
                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: Exception) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)

            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)
        }

        return result!!

    }

    /**
     * Property form; every read runs the blocking request.
     */
    @get:JvmName("currentUserDriverIndexActiveEventSummaryValue")
    val currentUserDriverIndexActiveEventSummary: GenericResponse
        get() = getCurrentUserDriverIndexActiveEventSummary()

    /**
     * Wraps the event list in a root model stamped with the fetch time and caches it under eid; a
     * null body gives 400 and caches nothing.
     */
    @Throws(IOException::class)
    fun getCurrentUserDriverIndexActiveEventSummary(): GenericResponse {
        val logTag = "current user driver index active summary"

        var result: GenericResponse?

        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<List<DriverIndexActiveEvent>>? =
                        gatewayAccessManager!!.getCurrentUserActiveEventSummary(
                            accessToken,
                            companyCodeLite,
                            eid
                        ).execute()

                    if (response!!.isSuccessful) {
                        val driverSummeryModel = response.body()
                        if (driverSummeryModel != null) {
                            val eventRootModel = CoachingSessionDriverIndexEventRootModel()
                            eventRootModel.driverIndexActiveEventModels = driverSummeryModel

                            if (Companion.instance.isDev)
                                try {
                                    driverSummeryModel.let { list ->
                                        list.forEachIndexed { _, driverIndexActiveEvent ->
                                            log.info("$logTag - data: $driverIndexActiveEvent")
                                        }
                                    }
                                } catch (e: Exception) {
                                    // debug logging failures are ignored
                                }

                            eventRootModel.lastUpdate = Date().time
                            cacheHelper.setDriverSummaryEventRootModel(eid, eventRootModel)
                            result = GenericResponse(
                                true,
                                HttpURLConnection.HTTP_OK,
                                "",
                                driverSummeryModel
                            )
                        } else {
                            log.error("$logTag - business logic exception model is null")
                            result = GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                "model is null",
                                null
                            )
                        }

                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }

                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)

            }
        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)

        }
        return result!!
    }

    /**
     * Stamps and caches only the nested rating model, but returns the whole root model as data.
     */
    @Throws(IOException::class)
    fun getCurrentUserDriverIndexActiveEventRating(): GenericResponse {
        val logTag = "current user driver index active rating"
        var result: GenericResponse?

        if (!shouldLogout()) {
            if (isNetworkAvailable()) {
                try {
                    val response: Response<DriverActiveEventRatingRootModel>? =
                        gatewayAccessManager!!.getCurrentUserActiveEventRating(
                            accessToken,
                            companyCodeLite,
                            eid
                        ).execute()

                    if (response!!.isSuccessful) {
                        val driverRatingModel = response.body()
                        if (driverRatingModel != null) {
                            driverRatingModel.driverActiveEventRatingModel.updatedTime = Date().time
                            cacheHelper.setCurrentUserActiveEventRatingModel(driverRatingModel.driverActiveEventRatingModel)
                            result = GenericResponse(
                                true,
                                HttpURLConnection.HTTP_OK,
                                "",
                                driverRatingModel
                            )
                        } else {
                            log.error("$logTag - business logic exception model is null")
                            result = GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                "model is null",
                                null
                            )
                        }

                    } else {
                        log.error("$logTag failed because of ${response.code()}")
                        result = if (response.code() == 401) {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_UNAUTHORIZED,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        } else {
                            GenericResponse(
                                false,
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                NetworkUtil.extractErrorMessage(response.errorBody()),
                                null
                            )
                        }
                    }
                } catch (e: BusinessLogicException) {
                    log.error("$logTag - business logic exception " + e.localizedMessage)
                    result =
                        GenericResponse(false, HttpURLConnection.HTTP_BAD_REQUEST, e.message, null)
                } catch (e: RuntimeException) {
                    log.error("$logTag - runtime exception :" + e.message)
                    result = GenericResponse(false, -3, e.message, null)
                }
            } else {
                log.error("$logTag - no internet")
                result = GenericResponse(false, -1, "no internet", null)

            }

        } else {
            log.error("$logTag - should logout")
            result = GenericResponse(false, -2, "should log out", null)

        }
        return result!!
    }

    /*--------------Lite Mode-----------------*/
    @Throws(IOException::class)
    fun getNoValidLicenseDriver(): GenericResponse {
        // Caches the data part of the body with a fresh updatedTime and returns the whole root
        // model. HTTP error results carry isSuccessful, which is false, and take the 401 branch
        // whenever the status is 401, since showFourOneErrorMessage returns true.
        var response: GenericResponse
        if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val call = gatewayAccessManager!!.getNoValidLicenseDrivers(accessToken, companyCodeLite,eid)
                val result = call.execute()

                if (result.isSuccessful) {
                    val rootObject = result.body()
                    if (rootObject != null) {
                        val driversModel = (rootObject as NoValidLicenceRootModel).data
                        driversModel.updatedTime = Date().time
                        cacheHelper.setNoValidLicenseDriverListModel(driversModel)
                        response = GenericResponse(result.isSuccessful, 200, "", rootObject)
                    } else {
                        log.error(
                            "get no valid license drivers" + " - business logic exception model is null")
                        response = GenericResponse(result.isSuccessful, 400, "model is null", null)
                    }
                } else {
                    log.error("get no valid license drivers failed because of ${result.code()}")

                    if (showFourOneErrorMessage() && result.code() == 401) {
                        response = GenericResponse(result.isSuccessful,
                            401,
                            NetworkUtil.extractErrorMessage(result.errorBody()), null)
                    } else {
                        response = GenericResponse(result.isSuccessful,
                            400,
                            NetworkUtil.extractErrorMessage(result.errorBody()), null)
                    }
                }
            } catch (e: BusinessLogicException) {
                log.error(
                    "get no valid license drivers" + " - business logic exception " + e.localizedMessage)
                response = GenericResponse(false, 400, e.message, null)
            } catch (e: RuntimeException) {
                log.error("get no valid license drivers" + " - runtime exception :" + e.message)
                response = GenericResponse(false, -3, e.message, null)
            }
        } else if (shouldLogout()) {
            log.error("get no valid license drivers" + " - should logout")
            response = GenericResponse(false, -2, "should log out", null)
        } else {
            log.error("get no valid license drivers" + " - no internet")
            response = GenericResponse(false, -1, "no internet", null)
        }
        return response
    }


    /**
     * Wraps the list in a history root model stamped with the fetch time and caches it under eid;
     * the error codes follow getNoValidLicenseDriver.
     */
    @Throws(IOException::class)
    fun getCurrentUserDriverIndexActiveEventHistorySummary() : GenericResponse{
        val response : GenericResponse
        response = if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val result = gatewayAccessManager!!.getCurrentUserActiveEventHistorySummary(
                     accessToken, companyCodeLite, eid
                ).execute()
                if (result.isSuccessful) {
                    val rootObject = result.body()
                    if (rootObject != null) {
                        val model = DriverActiveEventHistoryRootModel()
                        model.driverActiveEventHistoryModels = rootObject
                        model.lastUpdate = Date().time
                        cacheHelper.setDriverHistorySummaryEventRootModel(eid, model)
                       GenericResponse(result.isSuccessful, 200, "", rootObject)
                    } else {
                        log.error(
                            "current user driver index active history summary" +
                                    " - business logic exception model is null"
                        )
                       GenericResponse(result.isSuccessful, 400, "model is null", null)
                    }
                } else {
                    log.error(
                        "current user driver index active history summary " +
                                "failed because of ${result.code()}"
                    )
                    if (showFourOneErrorMessage() && result.code() == 401) {
                        GenericResponse(
                            result.isSuccessful,
                            401,
                            NetworkUtil.extractErrorMessage(result.errorBody()), null
                        )
                    } else {
                       GenericResponse(
                            result.isSuccessful,
                            400,
                            NetworkUtil.extractErrorMessage(result.errorBody()), null
                        )
                    }
                }
            } catch (e: BusinessLogicException) {
                log.error(
                    "current user driver index active history summary" +
                            " - business logic exception " + e.localizedMessage
                )
               GenericResponse(false, 400, e.message, null)
            } catch (e: RuntimeException) {
                log.error("current user driver index active history summary" + " - runtime exception :" + e.message)
               GenericResponse(false, -3, e.message, null)
            }
        } else if (shouldLogout()) {
            log.error(
                "current user driver index active history summary" +
                        " - should logout"
            )
           GenericResponse(false, -2, "should log out", null)
        } else {
            log.error(
                "current user driver index active history summary" +
                        " - no internet"
            )
           GenericResponse(false, -1, "no internet", null)
        }
        return response
    }

    /*--------------------SMS---------------------*/
    fun getPhoneNumberVerify(phoneNumber: String): GenericResponse {
        // The SMS calls skip shouldLogout and need only connectivity. On HTTP errors the result
        // keeps the server's status and carries the parsed error body as data with an empty
        // message.
        var genericResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {

                val result = authGatewayManager!!.sendSmsMessage(phoneNumber).execute()

                if (result.isSuccessful) {
                    val rootObject = result.body()
                    if (rootObject != null) {
                        genericResponse = GenericResponse(
                            result.isSuccessful,
                            200,
                            "",
                            rootObject as SmsAuthenticationResponse
                        )
                    } else {
                        log.error("verify phone number" + " - response is null?:" + rootObject)
                        // A successful response with an empty body still counts as success, with a
                        // note as the message and null data.
                        genericResponse = GenericResponse(result.isSuccessful, 200, "sms response is null", null)
                    }
                } else {
                    log.error("verify phone number" + " - failed with error code:" + result.code())

                    val error = NetworkUtil.getErrorResponse(result.errorBody())
                    genericResponse = GenericResponse(result.isSuccessful, result.code(), "", error)
                }
            } catch (e: Exception) {
                log.error("verify phone number" + " - runtime exception :" + e.message)
                genericResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("verify phone number" + " - no internet")
            genericResponse = GenericResponse(false, -1, "no internet", null)
        }

        return genericResponse
    }

    /**
     * Sends the code together with the phone number; on success the data is the response body as
     * received.
     */
    fun checkingVerificationCode( phoneNumber: String, verificationCode: String): GenericResponse {

        var genericResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {
                val result = authGatewayManager!!.verifySms(
                    VerifySmsRequest(
                        verificationCode,
                        phoneNumber
                    )
                )
                    .execute()

                if (result.isSuccessful) {
                    genericResponse = GenericResponse(result.isSuccessful, 200, "", result.body())
                } else {
                    log.error("checking verification code" + " - failed with error code:" + result.code())

                    val error = NetworkUtil.getErrorResponse(result.errorBody())
                    genericResponse = GenericResponse(result.isSuccessful, result.code(), "", error)
                }
            } catch (e: Exception) {
                log.error("checking verification code" + " - runtime exception :" + e.message)
                genericResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("checking verification code" + " - no internet")
            genericResponse = GenericResponse(false, -1, "no internet", null)
        }

        return genericResponse
    }

    /**
     * Asks for a new code with the channel "MOBILE"; same result scheme as the other SMS calls.
     */
    fun resendVerificationCode(
        phoneNumber: String,
    ): GenericResponse {

        var genericResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {
                val result = authGatewayManager!!.resendSms(
                    SmsResendCodeBody(
                        "MOBILE",
                        phoneNumber
                    )
                ).execute()

                if (result.isSuccessful) {
                    genericResponse = GenericResponse(result.isSuccessful, 200, "", result.body())
                } else {
                    log.error("resend verification code" + " - failed with error code:" + result.code())

                    val error = NetworkUtil.getErrorResponse(result.errorBody())
                    genericResponse = GenericResponse(result.isSuccessful, result.code(), "", error)
                }
            } catch (e: Exception) {
                log.error("resend verification code" + " - runtime exception :" + e.message)
                genericResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("resend verification code" + " - no internet")
            genericResponse = GenericResponse(false, -1, "no internet", null)
        }

        return genericResponse
    }

    /**
     * Sets a new password using the SMS code and phone number; same result scheme as the other SMS
     * calls.
     */
    fun resetPasswordBySms(
        phoneNumber: String,
        verificationCode: String,
        password: String
    ): GenericResponse {

        var genericResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {
                val request = ChangePhonePasswordRequest(password, verificationCode, phoneNumber)
                val result = authGatewayManager!!.resetPhoneLoggingPassword(request)
                    .execute()

                if (result.isSuccessful) {
                    genericResponse = GenericResponse(result.isSuccessful, 200, "", result.body())
                } else {
                    log.error("checking verification code" + " - failed with error code:" + result.code())
                    val error = NetworkUtil.getErrorResponse(result.errorBody())
                    genericResponse = GenericResponse(result.isSuccessful, result.code(), "", error)
                }
            } catch (e: Exception) {
                log.error("checking verification code" + " - runtime exception :" + e.message)
                genericResponse = GenericResponse(false, -3, e.message, null)
            }
        } else {
            log.error("checking verification code" + " - no internet")
            genericResponse = GenericResponse(false, -1, "no internet", null)
        }
        return genericResponse
    }

    /**
     * Logs the failing URL and, for 401, marks the token expired, which clears preferences and
     * broadcasts a re-login request. A URL longer than 50 characters is cut to what follows its
     * first 50, so a 70-character URL logs its last 20. Any exception here is only logged.
     */
    fun handleRetrofitErrors(
        row: okhttp3.Response,
        code: Int,
    ) {
        try {
            var method: String
            val limit = 50
            if (row.request.url.toString().length > limit) {
                method = row.request.url.toString().substring(limit)
            } else {
                method = row.request.url.toString()
            }
            if (code == 401 ) {
                getInstance().isAccessTokenExpired = true
                log.error("Token has been expired for $method")
            } else {
                log.error("Error in calling Api:$method, with error code: $code")
            }
        } catch (e: Exception) {
            log.error("Error in calling Api:" + e.localizedMessage)
        }
    }



    /**
     * Returns true unconditionally, so the 401 branches that call it depend only on the status
     * code.
     */
    fun showFourOneErrorMessage(): Boolean {
        return true
    }

    companion object {
        /**
         * The getter is synchronized; the setter is private, so only getInstance() and
         * clearSession() change it.
         */
        @get:Synchronized
        @get:JvmName("currentInstanceRef")
        var currentInstance: SessionManager? = null
            private set

        /**
         * Returns null when no instance exists, without creating one.
         */
        fun getCurrentInstance(): SessionManager? = currentInstance

        /**
         * Property form of getInstance(). It delegates on every read, so after clearSession() the
         * next read builds a new instance. The JVM getter is renamed so that it does not clash with
         * getInstance().
         */
        @get:JvmName("instanceRef")
        val instance: SessionManager
            get() = getInstance()
        /**
         * Read by the dashboard timer three hours after startDashSchedule.
         */
        var isBackground = false

        private val log: Logger = Logger.getLogger(SessionManager::class.java.simpleName)

        /**
         * Held in the companion, so it outlives instances: clearSession sets it to empty, and
         * getSavedToken reloads it from preferences when a new instance is built.
         */
        private var accessToken: String = ""

        /**
         * Returns the value as stored, with its "Bearer " prefix when setAccessToken set it.
         */
        fun getAccessToken(): String {
            return accessToken
        }

        /**
         * Keys in the default preferences file; logout cleanup removes all of them except the ones
         * it writes back.
         */
        private const val LAST_LOGIN_TIMESTAMP = "lastlogintimestamp"
        /**
         * The token is stored under this key with its "Bearer " prefix.
         */
        private const val TOKEN_SHAREDPREFERENCE_KEY = "sharedpreferencekey"
        private const val DEV_SHAREDPREFERENCE_KEY = "devsharedpreferencekey"
        private const val DEV_ENTITLEMENT_KEY = "dev_entitlement_key"
        const val FORCE_UPGRADE_SHAREDPREFERENCE_KEY = "forceupgradesharedpreferencekey"
        const val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY =
            "forceupgradelastchecksharedpreferencekey"
        private const val NEED_START_TRACKING = "needstarttracking"
        private const val VIN = "vin"
        private const val KM_SHAREDPREFERENCE_KEY = "kmsharedpreferencekey"
        private const val USER_PROFILE_SHAREDPREFERENCE_KEY = "userprofilesharedpreferencekey"
        private const val USER_PROFILE_ICON_SHAREDPREFERENCE_KEY =
            "userprofileiconsharedpreferencekey"
        private const val AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY = "audiocueflagsharedpreferencekey"
        private const val AUDIO_CUE_AUTOMATIC_RESET_FLAG_KEY = "audio_cue_automatic_reset_flag_key"
        private const val QUICK_TOUR_INDEX_DURING_LAUNCH = "quick_tour_index_during_launch"

        private const val LAST_MESSAGE_FETCH_TIMESTAMP = "last_message_fetch_timestamp"
        private const val LAST_COACHING_UPDATE_TIMESTAMP = "last_coaching_update_timestamp"
        private const val LAST_12_MONTHS_DRIVER_INDEX_SCORE_UPDATE_TIMESTAMP =
            "last_12_months_driver_index_score_update_timestamp"
        private const val MORE_BADGE_COUNT = "more_badge_count"
        private const val TRIP_BADGE_COUNT = "trip_badge_count"
        private const val LAST_TRIP_LAT = "last_trip_lat"
        private const val LAST_TRIP_LON = "last_trip_lon"
        private const val LAST_TRIP_LOCATION_PROVIDER = "last_trip_location_provider"
        const val NEED_TO_UPDATE_FIREBASE_TOKEN = "need_to_update_firebase_token"

        private const val SSO_AZURE_LOGIN_TIME_STAMP_KEY = "sso_azure_login_time_stamp_key"
        private const val SSO_AZURE_AUTHORITY_KEY = "sso_azure_authority_key"
        private const val OPEN_ID_REFRESH_TOKEN = "openid_refresh_token"

        private const val WHAT_NEW_DISPLAYED = "what_new_displayed"
        private const val WHAT_NEW_VERSION = "what_new_version"

        private const val CIRCLE_MSG_ENABLED = "circle_msg_enabled"
        private const val ENGAGE_MSG_ENABLED = "engage_msg_enabled"
        private const val INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY =
            "incident_report_photo_upload_failed_key"
        private const val FIRST_TIME_LOGIN_WITH_NO_TRIP = "first_time_login_with_no_trip"
        private const val USER_LOCAL_SETTING_KEY = "user_local_information_key"

        private const val SCORING_USER_DEFAULT_KEY = "scoring_user_default_key"
        private const val SSO_COMPANY_CODE_KEY = "sso_company_code_key"
        private const val NUMBER_OF_FAILED_LOGIN_KEY = "number_of_failed_login_key"
        private const val LAST_FAILED_LOGIN_TIME_STAMP_KEY = "first_failed_login_time_stamp_key"
        private const val USER_SCORING_NAME_KEY = "user_scoring_name_key"
        private const val MINIMUM_NUMBER_OF_DAY_TO_TOKEN_EXPIRY_KEY =
            "minimum_number_of_day_to_token_expiry_key"
        private const val AUTO_SHIFT_START_END_DEFAULT_KEY = "auto_shift_start_end_default_key"
        private const val DVCR_USER_DEFAULT_KEY = "dvcr_user_default_key"
        private const val ACTIVE_TAG_SERIAL_NUMBER_KEY = "active_tag_serial_number_key"

        private const val NEED_REMINDER_FOR_LOGIN_KEY = "need_remind_for_login_key"

        private const val PAIR_SESSION_ID_KEY = "temp_pair_session_id"
        private const val MY_REPORT_TEAM_MANAGER_ID_KEY = "my_report_team_manager_id_key"
        private const val MY_WORK_TEAM_MANAGER_ID_KEY = "my_work_team_manager_id_key"
        private const val DRIVER_IMPROVEMENT_FORM_UPDATE_TIME_STAMP_KEY =
            "driver_improvement_form_update_time_stamp_key"
        private const val ONE_TO_ONE_FORM_UPDATE_TIME_STAMP_KEY =
            "one_to_one_form_update_time_stamp_key"
        private const val PCC_REVIEW_FORM_UPDATE_TIME_STAMP_KEY =
            "pcc_review_form_update_time_stamp_key"
        private const val FIRST_TIME_LOGGING_KEY = "first_time_logging_key"
        private const val USER_GAVE_PRIVACY_CONSENT_KEY = "user_gave_privacy_consent_key"
        private const val COUNTRY_MODEL_KEY = "country_model_key"
        private const val USER_SCORING_MODEL_KEY = "user_scoring_model_key"

        private const val LAST_CHECKED_TRIP_ID_STRING = "lastcheckedtripidstring"
        private const val LAST_APP_VERSION = "lastappversion"
        private const val LAST_SCORE_UPDATE_TIME = "lastscoreupdatetime"
        private const val LAST_MODULE_UPDATE_TIME = "lastmoduleupdatetime"
        private const val LAST_LAUNCH_TIME = "lastlaunchtime"
        private const val LAST_USER_PROFILE_UPDATE_TIME = "lastuserprofileupdatetime"
        private const val LAUNCH_TIME = "launchtime"
        private const val NO_LOGS_MSG = "NO_LOGS_FROM_DEVICE"
        private const val ACCESS_TOKEN_EXPIRED_KEY = "access_token_expired_key"

        // we should not show dialog constantly when it is showing.
        var showingSosScreen = false
        var showingCrashDetectionUi = false
        /**
         * Side effect: replaces the companion token with the stored value, or an empty string when
         * none is stored.
         */
        fun getSavedToken(context: Context): String {
            accessToken = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(TOKEN_SHAREDPREFERENCE_KEY, "") ?: ""
            return accessToken
        }

        /**
         * Double-checked creation: the lock is taken only while no instance exists.
         * EdMentorApp.context must be set before the first call, or the !! throws. The constructor
         * must not call getInstance(), since currentInstance stays null until construction returns
         * and a nested call would start another construction.
         */
        fun getInstance(): SessionManager {
            if (currentInstance == null) {
                synchronized(SessionManager::class.java) {
                    if (currentInstance == null) {
                        log.info(" create_session_manager_instance")
                        currentInstance = SessionManager(EdMentorApp.context!!)
                    }
                }
            }
            return currentInstance!!
        }


        /**
         * Manufacturer "Maker" with model "Phone 2" gives "Maker Phone 2". A model that already
         * starts with the manufacturer, case-sensitively, is used alone: "Maker x" gives "Maker
         * X".
         */
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else capitalize(manufacturer) + " " + model
        }

        /**
         * Upper-cases the first letter at the start and the first letter after each whitespace
         * character, keeping everything else. "abc def" becomes "Abc Def", and "1st gen" becomes
         * "1St Gen", because the first letter rather than the first character is raised.
         */
        private fun capitalize(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true
            val phrase = StringBuilder()
            for (c in arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase.append(c)
            }
            return phrase.toString()
        }

        /**
         * An empty token also resets the last login time to 0. The token is stored as given,
         * prefix included.
         */
        fun saveToken(context: Context, token: String) {
            if (token.isNotEmpty()) {
                getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
            } else {
                getInstance().setLastLoginTimeStampValue(0L)
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(TOKEN_SHAREDPREFERENCE_KEY, token).apply()
        }

        /**
         * Writes only the preference; the instance field isIncidentReportPhotoUploadFailed keeps
         * its value until it is assigned or a new instance is built.
         */
        fun setIncidentReportPhotoUploadFailedState(isFailed: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                .putBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, isFailed).apply()
        }
    }

    /**
     * Process-wide state outside the session; clearSession and the logout cleanup do not reset it.
     */
    object TripsEditSingleton{
        var batchEditMap: HashMap<String, Boolean> = HashMap()

        var inViewTripId: String? = null
    }

}
