package com.zenlara.mentor.lite.network

import android.content.Context
import android.preference.PreferenceManager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.model.ConsentContentResponse
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringModel
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.util.JsonDataUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.google.gson.Gson
import java.util.Locale

/**
 * Holds the session state. Most setters update an in-memory field and then persist it with
 * apply(). apply() updates the shared in-memory preferences at once and writes to disk in the
 * background, so a write can be lost if the process dies before the disk write finishes.
 */
class SessionManager {
    var dvcrGatewayAccessManager: GatewayAccessManager? = null
        private set
    var authGatewayManager: AuthGatewayManager? = null
        private set
    var coachingAccessManager: CoachingGatewayAccessManager? = null
        private set

    private val applicationContext: Context

    private var mUserScoringModel: UserScoringModel? = null

    var userScoringModel: UserScoringModel?
        get() = mUserScoringModel
        set(value) {
            mUserScoringModel = value
            // The model is stored as a JSON string built by JsonDataUtil, and the in-memory field
            // is set first.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("user_scoring_model_key", JsonDataUtil.getJsonString(mUserScoringModel)).apply()
        }

    val companyPointTitle: String
        get() {

            // Locale.ROOT keeps the upper-casing independent of the device language. Under a
            // Turkish locale, for example, "i" would become a dotted capital.
            return MentorValues.getString(R.string.company_points)
                .uppercase(Locale.ROOT)
        }

    /**
     * True only for CompanyPointsOnly and DriverIndexAndCompanyPoints. Each mention of
     * scoringMethod runs its getter again, so one call can log up to three times.
     */
    val isUserCouldSelectCompanyIndex: Boolean
        get() = scoringMethod != null && (scoringMethod == UserScoringIndex.CompanyPointsOnly || scoringMethod == UserScoringIndex.DriverIndexAndCompanyPoints)

    val scoringMethod: UserScoringIndex?
        get() {
            try {
                // Returns null when there is no model or no updatePointSystem. Any exception
                // thrown while mapping pointsTypeDisplay is logged and also gives null, so callers
                // must handle null and not expect an exception.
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
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean("user_gave_privacy_consent_key", newState).apply()
        }

    private var privacyConsentContent: ConsentContentResponse? = null

    private fun storeConsentContent(
        isPrivacyConsent: Boolean,
        consentModel: ConsentContentResponse?
    ) {
        // Only privacy consent is kept. Any other type is logged and dropped, and the previously
        // stored content is left unchanged.
        if (isPrivacyConsent) {
            privacyConsentContent = consentModel
        } else {
            log.error("Privacy Consent type is not supported!!")
        }
    }

    /**
     * Non-privacy requests always get null. The content is held in memory only and is not written
     * to preferences.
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
            val jsonCountryString = getCountryJson(newState)
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("country_model_key", jsonCountryString).apply()
        }

    /**
     * sfaraPropsValue, userId and eid are kept in memory only. Unlike the properties above, no
     * preference is written for them.
     */
    var sfaraPropsValue = ""


    var pairSessionId: String
        get() = mPairSessionId
        set(value) {
            mPairSessionId = value
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString("temp_pair_session_id", value).apply()
        }

    var vin: String
        get() {
            return mVin
        }
        set(vin) {
            mVin = vin
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(VIN, vin).apply()
        }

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

    var lastFailedLoginTimeStamp: Long
        get() = mLastFailedLoginTimeStamp
        set(newState) {
            mLastFailedLoginTimeStamp = newState
            // The value is written under the "first_failed_login_time_stamp_key" string. Any
            // reader of this preference must use the same key.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong("first_failed_login_time_stamp_key", newState).apply()
        }

    var numberOfFailedLogin: Int
        get() = mNumberOfFailedLogin
        set(newState) {
            mNumberOfFailedLogin = newState
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putInt("number_of_failed_login_key", newState).apply()
        }

    var userId = ""
    var eid = ""

    val cacheHelper: CacheHelper

    fun getCurrentLocalSetting(): LocaleSetting? {
        return userLocalSetting
    }

    fun setCurrentLocalSetting(newLocalSetting: LocaleSetting) {

        // The field is assigned before the save and the header refresh, so anything read during
        // the refresh already sees the new setting.
        userLocalSetting = newLocalSetting
        saveLocalSetting(newLocalSetting)
        // The company code passed here is read from the singleton instance, not from this object.
        refreshRequestHeaders(instance.companyCode)
    }

    private fun saveLocalSetting(currentLocalSetting: LocaleSetting?) {
        val mPreference =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        mPreference.edit()
            .putString(USER_LOCAL_SETTING_KEY, Gson().toJson(currentLocalSetting))
            .apply()
    }

    var companyCode: String
        get() = ssoCompanyCode
        set(newCompanyCode) {
            // The field is set before refreshRequestHeaders, so instance.companyCode already
            // returns the new code when the headers are rebuilt. The preference write comes after
            // the refresh.
            ssoCompanyCode = newCompanyCode
            instance.refreshRequestHeaders(instance.companyCode)
            val mSessionManager =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            mSessionManager.edit().putString("sso_company_code_key", newCompanyCode).apply()
        }

    // On expiry the session is cleared and the user is asked to log in again
    var isAccessTokenExpired: Boolean
        get() = isTokenExpiredFlag
        set(isAccessTokenExpired) {
            // The getter is read before the field is assigned, so this log shows the old state
            // next to the new one.
            log.info("The Access Token has been expired:" + this.isAccessTokenExpired + ", new State: " + isAccessTokenExpired)
            isTokenExpiredFlag = isAccessTokenExpired
            if (isAccessTokenExpired) {
                EventTracker.crashlyticsLog("Token has been expired user needs to re-login")
                // The expired flag and token are written after
                // cleanCacheAndSharedPreferenceInLogout has run, so they are the last values
                // stored under these keys.
                cleanCacheAndSharedPreferenceInLogout()
                val editor =
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                editor.putBoolean(
                    ACCESS_TOKEN_EXPIRED_KEY,
                    isAccessTokenExpired
                )
                // The current access token is stored only in the expiry branch, next to the
                // expired flag.
                editor.putString(TOKEN_SHAREDPREFERENCE_KEY, accessToken)
                editor.apply()
                // The re-login broadcast is sent last, after the preferences edit has been
                // applied.
                broadcastReLoginRequest()
            } else {
                // Clearing the flag writes only the flag and leaves whatever token is stored under
                // TOKEN_SHAREDPREFERENCE_KEY.
                val editor =
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                editor.putBoolean(
                    ACCESS_TOKEN_EXPIRED_KEY,
                    isAccessTokenExpired
                )
                editor.apply()
            }

        }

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
     * Returns 0 when no login time has been stored.
     */
    fun getLastLoginTimeStampValue(): Long {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_LOGIN_TIMESTAMP, 0)
    }

    fun setLastLoginTimeStampValue(newState: Long) {

        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putLong(LAST_LOGIN_TIMESTAMP, newState).apply()
    }

    var lastAppVersion: String?
        get() = lastVersion
        set(version) {
            lastVersion = version
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putString(LAST_APP_VERSION, lastVersion).apply()
        }

    fun getQuickTourIndex(): Int {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(QUICK_TOUR_INDEX_DURING_LAUNCH, 0)
    }

    fun setQuickTourIndex(newState: Int) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, newState).apply()
    }

    fun getMoreBadgeCount(): Int {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getInt(MORE_BADGE_COUNT, 0)
    }

    fun setMoreBadgeCount(newState: Int) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putInt(MORE_BADGE_COUNT, newState).apply()
    }

    /**
     * This and the following properties have no cached field. Each get reads the preferences
     * directly and returns 0 or "" when nothing is stored, and a set is visible to the next get at
     * once through the in-memory preferences.
     */
    var lastMessageFetchTimeStamp: Long
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getLong(LAST_MESSAGE_FETCH_TIMESTAMP, 0)
        set(lastMessageFetchTimeStamp) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putLong(LAST_MESSAGE_FETCH_TIMESTAMP, lastMessageFetchTimeStamp).apply()

        }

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
     * getString is given "" as its default and orEmpty() is applied as well, so this getter never
     * returns null.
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



    val isUserLoggedInWithAzure: Boolean

        get() = try {
            // A non-empty stored authority counts as an Azure login. Any exception while reading
            // it gives false.
            !(instance.azureAuthority.isNullOrEmpty())
        } catch (e: Exception) {
            false
        }

    private var lastVersion: String? = null
    private var lastModuleUpdateTimeStamp: Long = 0
    private var lastScoreUpdateTimeStamp: Long = 0
    private var lastUserProfileUpdateTimeStamp: Long = 0
    private var lastLaunchTimeStamp: Long = 0
    private var launchTimeStamp: Long = 0

    private var isTokenExpiredFlag = false

    private var mNumberOfFailedLogin = 0
    private var mLastFailedLoginTimeStamp: Long = 0

    private var mDriverImprovementFormUpdateTimeStamp: Long = 0
    private var mOneToOneFormUpdateTimeStamp: Long = 0
    private var mPccReviewFormUpdateTimeStamp: Long = 0

    private var mCountryModel: CountryModel? = null

    private var ssoCompanyCode = ""
    private var userLocalSetting: LocaleSetting? = null
    private var reportTeamManagerId = ""
    private var workTeamManagerId = ""
    private var mVin = ""
    private var mPairSessionId = ""
    private var firstTimeLoggingFlag = false
    private var mUserAcceptPrivacyConsent = false

}
