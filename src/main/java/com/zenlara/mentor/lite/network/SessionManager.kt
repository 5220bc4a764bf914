package com.zenlara.mentor.lite.network

import android.content.Context
import android.preference.PreferenceManager
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.model.ConsentContentResponse
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringModel
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.util.Util
import com.google.gson.reflect.TypeToken
import java.util.Timer
import org.apache.log4j.Logger

/**
 * The constructor is private, and the only way to reach an instance shown here is currentInstance.
 * Most state is loaded from default shared preferences in init.
 */
class SessionManager private constructor(private val applicationContext: Context) {
    private val cacheHelper: CacheHelper
    private var crashReportGateWay: GatewayAccessManager? = null
    private var dvcrGatewayAccessManager: GatewayAccessManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var authGatewayManager: AuthGatewayManager? = null
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var lastUserProfileUpdateTimeStamp: Long = 0
    private var hasNewFeature = false
    private var lastTripLat: String? = null
    private var lastTripLocationProvider: String? = null
    private var lastTripLon: String? = null
    private var privacyConsentContent: ConsentContentResponse? = null
    private var timerForDashboard: Timer? = null
    private var lastModuleUpdateTimeStamp: Long
    private var launchDash = false
    private var lastScoreUpdateTimeStamp: Long = 0
    private var lastLaunchTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0
    private var lastVersion: String?
    private var companyId: String? = ""
    private var ssoCompanyCode: String = ""
    private var userId: String? = ""
    private var eid: String? = ""
    private var companyCodeLite: String? = ""
    private val requestHeaders: HashMap<String, String> = HashMap()
    private var reportTeamManagerId: String = ""
    private var workTeamManagerId: String = ""
    private var oldUserId: String? = ""
    private var userLocalSetting: LocaleSetting = LocaleSetting()
    /**
     * This is read once at construction. A later change to the stored icon URL is not seen by this
     * instance.
     */
    private val profileIconUrl: String?
    var mVin: String? = ""
    private var isKm = false

    var mPairSessionId: String? = ""// store pair session id
    private var sfaraPropsValue: String? = ""

    /**
     * Set flag to know when we have user logged in first time without checking existing trip
     */
    var isFirstTimeLoggingWithNoTrip: Boolean = true
    internal var isDev = false
    private var devEntitlementEnabled = false
    private var isTokenExpiredFlag = false
    private var isLocationDialogButtonPressed = false

    /**
     * Property: Should the location dialog be showed or not.
     */
    var isShowLocationDialogFlag: Boolean = true
    var isIncidentReportPhotoUploadFailed: Boolean
    private var mNumberOfFailedLogin: Int
    private var needToNotifyUserToLogin: Boolean
    private var mLastFailedLoginTimeStamp: Long = 0
    private var mDriverImprovementFormUpdateTimeStamp: Long
    private var mOneToOneFormUpdateTimeStamp: Long
    private var mPccReviewFormUpdateTimeStamp: Long
    private var firstTimeLoggingFlag: Boolean
    private var mUserAcceptPrivacyConsent: Boolean
    private var mCountryModel: CountryModel? = null

    /**
     * Error flag returned by loading the offline data.
     */
    var isErrorInAccessToDataBase: Boolean
    private var mUserScoringModel: UserScoringModel? = null
    fun isShowPowerSaveDialogFlag(): Boolean {
        return isShowPowerSaveDialogFlag
    }

    fun setShowPowerSaveDialogFlag(showPowerSaveDialogFlag: Boolean) {
        isShowPowerSaveDialogFlag = showPowerSaveDialogFlag
    }

    /**
     * This is initialized before the init block runs, so the power-save dialog flag starts true on
     * every new instance. It is not loaded from preferences.
     */
    private var isShowPowerSaveDialogFlag: Boolean = true

    init {
        log.debug("api_url: " + EnvironmentManager.getApiUrl())

        isDev =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(DEV_SHAREDPREFERENCE_KEY, false)

        devEntitlementEnabled =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(DEV_ENTITLEMENT_KEY, false)

        isKm =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(KM_SHAREDPREFERENCE_KEY, false)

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

        // The preference default matches the field's initializer, so a missing key keeps true.
        isFirstTimeLoggingWithNoTrip =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, true)

        isTokenExpiredFlag =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(ACCESS_TOKEN_EXPIRED_KEY, false)

        // The stored value can be null. The elvis operator keeps the field non-null and "" when
        // nothing is saved.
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

        // Unlike FIRST_TIME_LOGIN_WITH_NO_TRIP, which defaults to true, this flag defaults to
        // false when the key is absent.
        firstTimeLoggingFlag =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(FIRST_TIME_LOGGING_KEY, false)

        mUserAcceptPrivacyConsent =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean(USER_GAVE_PRIVACY_CONSENT_KEY, false)

        // The JSON is read here but parsed at the end of init, after offline data has loaded.
        val userScoringModelJson =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(USER_SCORING_MODEL_KEY, "")

        val countryModelJson =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString(COUNTRY_MODEL_KEY, "")
        // A missing key yields "", which skips parsing and leaves mCountryModel null. "as
        // CountryModel?" lets null through but throws if another type comes back.
        if (!countryModelJson.isNullOrEmpty()) {
            val objType = object : TypeToken<CountryModel>() {}.type
            mCountryModel = Util.getObjectFromJson(countryModelJson, objType) as CountryModel?
        }
        // Loads the saved token into accessToken
        getSavedToken(applicationContext)
        if (accessToken.isNotEmpty()) {
            // A token that cannot be parsed is only logged. Construction still completes with the
            // fields filled up to the step that failed.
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
        // This runs whether or not a token was loaded, and it sits outside the try block, so the
        // catch above does not cover it.
        setCompanyIdFromToken()

        // This replaces the default LocaleSetting() assigned at declaration.
        userLocalSetting = initializeLocalSetting()

        // This depends on ssoCompanyCode, which is read from preferences earlier in this block, so
        // it must stay after that read.
        refreshRequestHeaders(ssoCompanyCode)

        // cacheHelper is a val with no initializer, so it must be assigned here, before
        // checkForUpgradeScenarios and loadAllOfflineData use it.
        cacheHelper = CacheHelper()

        // The upgrade check runs before the stored app version is updated. lastVersion still holds
        // the value read from preferences above.
        checkForUpgradeScenarios()

        updateLastAppVersion()

        // Load all offline data
        isErrorInAccessToDataBase = cacheHelper.loadAllOfflineData()

        // The scoring model is parsed last, inside its own try. Bad JSON leaves mUserScoringModel
        // null, and "as?" also gives null if the result is another type.
        try {
            if (!userScoringModelJson.isNullOrEmpty()) {
                val mapType = object : TypeToken<UserScoringModel>() {}.type
                mUserScoringModel =
                    Util.getObjectFromJson(userScoringModelJson, mapType) as? UserScoringModel
            }
        } catch (ex: Exception) {
            log.error("User Scoring Model error: " + ex.message)
        }
    }

    fun isLocationDialogButtonPressed(): Boolean {
        return isLocationDialogButtonPressed
    }

    fun setLocationDialogButtonPressed(locationDialogButtonPressed: Boolean) {
        isLocationDialogButtonPressed = locationDialogButtonPressed
    }

    fun getCrashReportGateWay(): GatewayAccessManager? {
        return crashReportGateWay
    }

    fun getGatewayAccessManager(): GatewayAccessManager? {
        return gatewayAccessManager
    }

    fun getLongTaskGatewayAccessManager(): GatewayAccessManager? {
        return longTaskGatewayAccessManager
    }

    companion object {
        /**
         * Only the getter is synchronized. The setter is private, so writes happen inside this
         * class.
         */
        @get:Synchronized
        var currentInstance: SessionManager? = null
            private set
        /**
         * This is a companion flag shared by all instances and is not persisted.
         */
        var background = false

        private val log: Logger = Logger.getLogger(SessionManager::class.java.simpleName)

        /**
         * This lives in the companion, so every instance shares one token. "" means none is saved;
         * only getSavedToken assigns it here.
         */
        private var accessToken: String = ""
        /**
         * These strings are keys already written to preferences. Changing one orphans the saved
         * value, even where the string differs from the constant's name.
         */
        private const val LAST_LOGIN_TIMESTAMP = "lastlogintimestamp"
        private const val TOKEN_SHAREDPREFERENCE_KEY = "sharedpreferencekey"
        private const val DEV_SHAREDPREFERENCE_KEY = "devsharedpreferencekey"
        private const val DEV_ENTITLEMENT_KEY = "dev_entitlement_key"
        private const val FORCE_UPGRADE_SHAREDPREFERENCE_KEY = "forceupgradesharedpreferencekey"
        private const val FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY =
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
        private const val NEED_TO_UPDATE_FIREBASE_TOKEN = "need_to_update_firebase_token"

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
        /**
         * The stored key says "first" while the constant says "last". The string must stay as it
         * is to read existing data.
         */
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
         * Refreshes the shared accessToken from preferences and returns it. A missing or null
         * stored value becomes "".
         */
        fun getSavedToken(context: Context): String {
            accessToken = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(TOKEN_SHAREDPREFERENCE_KEY, "") ?: ""
            return accessToken
        }
    }
}
