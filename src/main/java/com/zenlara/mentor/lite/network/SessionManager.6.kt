package com.zenlara.mentor.lite.network

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.preference.PreferenceManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.MentorNotification
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.model.AuthResponse
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.CircleUserModuleSummary
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.EmailLoginRequest
import com.zenlara.mentor.lite.network.model.MessageSetBody
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.model.PasswordResetBody
import com.zenlara.mentor.lite.network.model.PhoneLoginBody
import com.zenlara.mentor.lite.network.model.SSOLoginBody
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingModel
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBar
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Constants
import java.io.IOException
import java.util.ArrayList

import kotlin.ReplaceWith

import okhttp3.ResponseBody

import org.apache.log4j.Logger

import retrofit2.Call

class SessionManager private constructor(context: Context) {

    companion object {
        private var currentInstance: SessionManager? = null

        private val log: Logger = Logger.getLogger(SessionManager::class.java)

        private var accessToken: String = ""

        private val DEV_SHAREDPREFERENCE_KEY = "is_dev_shared_preference_key"
        /**
         * The key ends with a trailing space. Stored values are found only under this exact
         * string, so trimming it would lose them.
         */
        private val KM_SHAREDPREFERENCE_KEY = "is_km_shared_preference_key "
        private val QUICK_TOUR_INDEX_DURING_LAUNCH = "quick_tour_index_during_launch"
        private val WHAT_NEW_VERSION = "what_news_version"

        private val LAST_APP_VERSION = "last_app_version"
    }

    private var authGatewayManager: AuthGatewayManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null

    private lateinit var applicationContext: Context

    var isFirstTimeLoggingWithNoTrip: Boolean = false
    private var userId: String? = null
    private var eid: String? = null
    private var oldUserId: String? = null

    private var isDev: Boolean = false
    private var isKm: Boolean = false
    private var lastVersion: String? = null
    private var needToNotifyUserToLogin: Boolean = false

    private var mCountryModel: CountryModel? = null

    private lateinit var cacheHelper: CacheHelper

    @Throws(Exception::class)
    fun authorizeWithEmailOrPhone(
        emailOrPhone: String,
        password: String,
        isEmail: Boolean
    ): Call<AuthResponse> {
        val productName = Constants.productName
        // The previous user id is captured while the old token is still set, before the new login
        // replaces it.
        if (accessToken.isNotEmpty()) {
            oldUserId = getUserIdFromJson()
        }
        return if (isEmail) {
            authGatewayManager!!.authorizeEmail(EmailLoginRequest(emailOrPhone, password, productName))
        } else {
            // PhoneLoginBody takes the password before the phone number, the reverse of
            // EmailLoginRequest.
            authGatewayManager!!.authorizePhone(PhoneLoginBody(password, emailOrPhone, productName))
        }
    }

    fun setAccessToken(authResponse: AuthResponse?) {
        val token = authResponse?.token ?: ""
        // A null response or token still leaves accessToken non-empty ("Bearer "), so isNotEmpty
        // checks elsewhere pass. Only the expired flag records the missing token.
        accessToken = "Bearer " + token

        getInstance().setAccessTokenExpired(token.isEmpty())
        setUserIdFromToken()
        setEidFromToken()
        setCompanyCodeLiteFromToken()
    }

    fun resetAccessToken() {
        log.info("Resetting Access Token")
        accessToken = ""
        getInstance().userId = ""
        getInstance().setCompanyCode("")
        getInstance().eid = ""
        getInstance().companyCodeLite = ""
        // Unlike setAccessToken with an empty token, a reset leaves the token marked as not
        // expired.
        setAccessTokenExpired(false)
    }

    @Throws(IOException::class)
    fun handlingSuccessfulLogging(): Boolean {
        // All three checks must pass before the token is saved. On any false result the token
        // stays in memory only and no login time is recorded. An IOException can only come from
        // userInformation, because the other two checks turn exceptions into false.
        if (accessToken.isNotEmpty()) {
            if (!getInstance().userInformation.isSuccessful) {
                return false
            }
            if (!privacyConsent) {
                return false
            }
            if (!userCompanyScoring) {
                return false
            }
            saveToken(applicationContext, accessToken)
            getInstance().setLastLoginTimeStampValue(System.currentTimeMillis())
            getInstance().setFirstTimeLogging(true)
            return true
        }
        return false
    }

    /**
     * Any exception counts as no consent, so a failed read blocks login instead of throwing.
     */
    private val privacyConsent: Boolean
        get() {
            try {
                return getInstance().userPrivacyConsentStatus.isSuccessful
            } catch (e: Exception) {
                log.error("Failed to read the user consent for SOS")
            }

            return false
        }

    val userCompanyScoring: Boolean
        get() {
            try {
                return getInstance().userScoringOptions.isSuccessful
            } catch (e: Exception) {
                log.error("Failed to read the user company scoring!")
            }

            return false
        }

    /**
     * Returns null if building the call throws, including when authGatewayManager is null.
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

    @Throws(Exception::class)
    fun ssoLogin(companyCode: String, idToken: String): Call<AuthResponse> {
        if (accessToken.isNotEmpty()) {
            oldUserId = getUserIdFromJson()
        }
        return authGatewayManager!!.ssoLogin(SSOLoginBody(companyCode, idToken))
    }

    fun getMessageSetting() {
        if (isNetworkAvailable && !shouldLogout()) {
            try {
                var restResponse = gatewayAccessManager!!.getMessageSetting(accessToken, userId).execute()
                if (restResponse.isSuccessful) {
                    val restResult = restResponse.body()
                    if (restResult != null) {
                        for (s in restResult) {
                            // Category "1" maps to circle messages and every other id maps to trip
                            // messages. With several non-"1" entries, the last one wins.
                            if (s.category_id == "1") {
                                setCircleMessageEnabled(s.optin)
                            } else {
                                setTripMessageEnabled(s.optin)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                log.warn("getting error:" + e.localizedMessage)
            }
        } else {
            // Also reached when shouldLogout() is true, but only the network flag is logged.
            log.warn("getting message network:" + isNetworkAvailable)
        }
    }

    fun clearSession() {
        log.info("Start logging out")
        MentorNotification.clearAllNotification()

        isFirstTimeLoggingWithNoTrip = true

        cleanCacheAndSharedPreferenceInLogout()
        // This must run before accessToken is cleared below, because it is handed the current
        // token. Moving it after the reset would send an empty string.
        NetworkTask.RemoveAccessTokenFromBackend(accessToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        userId = ""
        accessToken = ""
        setAccessTokenExpired(false)
        // Dropping the instance makes the next session start from new fields. accessToken lives in
        // the companion and survives this, which is why it is reset explicitly above.
        currentInstance = null
        log.info("Done logging out, Clear Session Access Token")
    }

    private fun cleanCacheAndSharedPreferenceInLogout() {
        log.info("Start cleaning cache ...")
        deleteOfflineCache()
        CachePolicyManager.getInstance().clearCache()

        // saving default index
        var index = getQuickTourIndex()

        // This removes every key in the default preferences. Only the values put back below
        // survive a logout.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().clear().commit()

        // saving country model
        val countryJson = getCountryJson(mCountryModel)

        // saving default
        val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        editor.putBoolean(DEV_SHAREDPREFERENCE_KEY, isDev)
        editor.putBoolean(KM_SHAREDPREFERENCE_KEY, isKm)
        editor.putString(LAST_APP_VERSION, lastVersion)
        editor.putInt(QUICK_TOUR_INDEX_DURING_LAUNCH, index)
        // Written as a fixed value rather than the value stored before the clear.
        editor.putString(WHAT_NEW_VERSION, "2.11")
        editor.putBoolean("need_remind_for_login_key", needToNotifyUserToLogin)
        // A null or empty JSON string is not written, so the key stays absent after logout.
        if (countryJson != null && !countryJson.isEmpty()) {
            editor.putString("country_model_key", countryJson)
        }
        editor.apply()

        log.warn("Done with cleaning cache")
    }

    private fun deleteOfflineCache() {
        cacheHelper.clearAllCache()
    }

    fun broadcastReLoginRequest() {
        log.info("Start to logging out if the app is in foreground")
        val intent = Intent("relogin_event")
        // The broadcast stays inside this process. It throws if EdMentorApp.context has not been
        // set.
        LocalBroadcastManager.getInstance(EdMentorApp.context!!).sendBroadcast(intent)
    }


    fun loadModuleSummary(
        circleId: String,
        userId: String
    ): Call<CircleUserModuleSummary>? {

        // Returns null when offline, when a logout is pending, or when building the call throws.
        // Only RuntimeExceptions are logged.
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

    fun updateNotificationSetting(categoryId: String, optin: String): NetworkResponseStatus {

        if (isNetworkAvailable && !shouldLogout()) {
            try {
                val response = gatewayAccessManager!!.setMessageSetting(
                    accessToken,
                    userId,
                    categoryId,
                    MessageSetBody(optin)
                ).execute()

                // Every failure returns false with an empty message. Only HTTP errors go through
                // handleRetrofitErrors, so callers cannot tell offline from a server error by the
                // status alone.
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
        // Predefined circles are resolved locally and never read from the cache.
        return if (CircleUtil.isPredefinedCircle(circleId))
            CircleUtil.getPredefinedCircleDetail(circleId)
        else
            cacheHelper.getCircleDetail(circleId)
    }

    /**
     * Removes users whose id is null or "0" and replaces users on the returned circle. A null or
     * empty users list is returned unchanged. If every user is filtered out, the list becomes
     * empty.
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
        get() = cacheHelper.userProfiles

    fun isCircleUserImageExpired(userId: String): Boolean {
        return cacheHelper.isCircleUserImageExpired(userId)
    }

    fun getCacheImage(userId: String): Bitmap? {
        return cacheHelper.getCacheImage(userId)
    }

    fun getTwelveMonthFicoScore(userId: String): List<WorkCircleUserTelematicScoreHistory> {
        return cacheHelper.getTwelveMonthFicoScoreList(userId)
    }

    @Deprecated("Should be replace with the new API", replaceWith = ReplaceWith("getUserDriverIndexHistory()"))
    fun getTwelveMonthDriverIndexScore(eid: String): List<CoachingSessionDriverIndexModel> {
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid)
    }

    fun isCircleUserImageNeedTobeUpdated(currentUserId: String?): Boolean {
        try {
            // A null id means no update is needed, but a failed cache check returns true and
            // forces a refresh.
            return if (currentUserId != null)
                cacheHelper.isCircleUserImageExpired(currentUserId)
            else
                false
        } catch (e: Exception) {
        }
        return true
    }

    fun isUserTwelveMonthFicoScoreNeedTobeUpdated(userId: String?): Boolean {
        try {
            // Same rule: a null id gives false, and an exception gives true.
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
            // Same rule: a null eid gives false, and an exception gives true.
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

    fun addCircleMessage(msg: CircleMessage, listener: BackgroundTaskListener) {
        val messages = mutableListOf<CircleMessage>()
        messages.add(msg)
        // A single message is wrapped in a list so both paths share one cache write.
        addCircleMessages(messages, listener)
    }

    fun addCircleMessages(msgs: List<CircleMessage>, listener: BackgroundTaskListener?) {
        cacheHelper.setCircleMessages(msgs, listener)
    }

    /************ Unread Activity ************/
    // map looks like <circleId, count>
    fun getUnreadActivityCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadActivityCount()
    }

    fun setUnreadActivityCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadActivityCount(countMap)
    }

    fun resetUnreadActivityCount(circleId: String) {
        // Clears the count for this circle only. Other circles keep their counts.
        cacheHelper.setUnreadActivityCount(circleId, 0)
    }

    /************ Unread Group Message ************/
    // map looks like <circleId, count>
    fun getUnreadGroupMessageCountMap(): Map<String, Int> {
        return cacheHelper.getUnreadGroupMessageCount()
    }

    fun setUnreadGroupMessageCount(countMap: Map<String, Int>) {
        cacheHelper.setUnreadGroupMessageCount(countMap)
    }

    fun resetUnreadGroupMessageCount(circleId: String) {
        cacheHelper.setUnreadGroupMessageCount(circleId, 0)
    }

    /************ Unread Direct Messages ************/
    // map looks like <circleId, <userId(fromId), count>>
    fun getUnreadMessageCountMap(): Map<String, CircleDirectMessageCountMap> {
        return cacheHelper.getUnreadMessageCount()
    }

    fun setUnreadMessageCount(countMap: Map<String, CircleDirectMessageCountMap>) {
        cacheHelper.setUnreadMessageCount(countMap)
    }

    fun resetUnreadMessageCount(circleId: String, userId: String) {
        // Clears the count for one sender in one circle, keyed circleId then userId.
        cacheHelper.setUnreadMessageCount(circleId, userId, 0)
    }

    fun resetCircleMemberModuleSummary() {
        return cacheHelper.resetCircleMemberModuleSummary()
    }

    fun getCurrentUserTwelveMonthDriverIndexScore(): List<CoachingSessionDriverIndexModel> {
        // eid may still be null or empty after a token reset, and it is passed through as is.
        return cacheHelper.getTwelveMonthDriverIndexScoreList(eid)
    }

    fun getCurrentUserScoreBarModel(): ScoreBar? {
        return cacheHelper.getCurrentUserScoreBarModel()?.data
    }

    fun getNoValidLicenseDriverListWithoutUserIdIsZero(): List<CircleUser> {
        // A missing model yields a new empty list, never null.
        return cacheHelper.getNoValidLicenseDriverListModel()?.noValidLicenseCircleUserWithoutUserIdIsZeroList
                ?: ArrayList()
    }

    fun getDriverActiveEventRating(): DriverActiveEventRatingModel{
        return cacheHelper.getCurrentUserActiveEventRatingModel()
    }

    fun loadCircleDetailCall(circleId: String): Call<Circle>? {
        // Null when a logout is pending or the network is down, so callers must handle a missing
        // call.
        return if (!shouldLogout() && isNetworkAvailable)
            gatewayAccessManager!!.getCircleDetail(
                accessToken,
                circleId
            )
        else
            null
    }
}
