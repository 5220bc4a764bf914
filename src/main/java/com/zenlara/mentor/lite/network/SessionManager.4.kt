package com.zenlara.mentor.lite.network

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.zenlara.mentor.lite.BuildConfig
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody
import com.zenlara.mentor.lite.dvcr.model.DVIRReportItem
import com.zenlara.mentor.lite.dvcr.model.ReportType
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.network.model.DVIRReportResponse
import com.zenlara.mentor.lite.network.model.DriverGroupIndex
import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.model.Scores
import com.zenlara.mentor.lite.network.model.UserEntitlements
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Util
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.apache.log4j.Logger
import org.json.JSONObject
import retrofit2.Call

private lateinit var log: Logger
private lateinit var accessToken: String
private lateinit var DEV_SHAREDPREFERENCE_KEY: String
private lateinit var DEV_ENTITLEMENT_KEY: String
private lateinit var FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY: String
private lateinit var KM_SHAREDPREFERENCE_KEY: String
private lateinit var LAST_TRIP_LAT: String
private lateinit var LAST_TRIP_LON: String
private lateinit var LAST_TRIP_LOCATION_PROVIDER: String
private lateinit var NEED_TO_UPDATE_FIREBASE_TOKEN: String
private lateinit var WHAT_NEW_VERSION: String

/**
 * Process-wide singleton holding session values derived from the access token, and mirroring
 * several user settings in the default SharedPreferences.
 */
class SessionManager {
    private val cacheHelper: CacheHelper
    private var isDevFlag = false
    private var devEntitlementEnabled = false
    private var isKmFlag = false
    private var lastTripLat: String? = null
    private var lastTripLon: String? = null
    private var lastTripLocationProvider: String? = null
    private var launchDash = false
    private val applicationContext: Context
    private var dvcrGatewayAccessManager: GatewayAccessManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var hasNewFeature = false
    private var companyId: String = ""
    private var userId: String = ""
    private var eid: String = ""
    private var companyCodeLite: String = ""
    private var isTokenExpiredFlag = false

    init {
        applicationContext = EdMentorApp.instance!!.applicationContext
        cacheHelper = CacheHelper()
        // Assigning through the isDev setter also writes the build flag to preferences every time
        // the singleton is constructed.
        isDev = BuildConfig.IS_DEV_MODE
        if (!EdMentorApp.instance!!.isQaMode) {
            isDev = BuildConfig.IS_DEV_MODE
        }
        val settings: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance)
        // The dev entitlement and dashboard-launch flags are restored only in debug builds;
        // release builds always start with both false.
        if (BuildConfig.DEBUG) {
            devEntitlementEnabled = settings.getBoolean(DEV_ENTITLEMENT_KEY, false)
            launchDash = settings.getBoolean("LAUNCH_DASH", false)
        }
        // With no saved choice the stored unit flag defaults to km. Going through the setter
        // writes the value straight back to preferences.
        isKm = settings.getBoolean(KM_SHAREDPREFERENCE_KEY, true)
        lastTripLat = settings.getString(LAST_TRIP_LAT, null)
        lastTripLon = settings.getString(LAST_TRIP_LON, null)
        lastTripLocationProvider = settings.getString(LAST_TRIP_LOCATION_PROVIDER, null)
    }

    companion object {
        /**
         * Created lazily on first access. Construction dereferences EdMentorApp.instance, so this
         * must not be touched before the application instance exists.
         */
        val instance: SessionManager by lazy { SessionManager() }
    }

    /**
     * Returns null when the session should log out, on any exception, or on any failure code other
     * than 409.
     */
    fun sendDamageReport(mBody: DVIRReportBody): DVIRReportResponse? {
        log.info("Sending " + mBody.type + " DVCR report!")
        if (shouldLogout()) {
            return null
        }
        // Stamped before the body is serialised into the "report" part, so the JSON carries the
        // send time.
        mBody.reportTime = System.currentTimeMillis()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("report", Util.getJSONString(mBody))
        // categories must be non-null. Only damaged items with a photoUrl get a photo part, and
        // the file is looked up under reportPath by the standard photo name, not by photoUrl. A
        // missing or unreadable file is only logged and the report is still sent without it.
        for (item: DVIRReportItem in mBody.categories!!) {
            if (item.hasDamage && !item.photoUrl.isNullOrEmpty()) {
                val photoName = Util.getStandardPhotoName(item.name!!) + ".jpg"
                val photoPath = EdMentorApp.instance!!.reportPath + "/" + photoName
                val file = File(photoPath)
                if (file.exists() && file.canRead()) {
                    builder.addFormDataPart(
                        item.name!!, photoName,
                        RequestBody.create("image/*".toMediaTypeOrNull(), file)
                    )
                } else {
                    log.warn("Attention, can not find or read the image!!")
                }
            }
        }
        try {
            val response = dvcrGatewayAccessManager!!.uploadDVIR(accessToken, "", builder.build()).execute()
            if (response.isSuccessful) {
                val reportResponse = response.body()
                var result: DVIRReportResponse? = null
                if (reportResponse != null) {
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
            // Marks the token expired so shouldLogout returns true and later calls here return
            // early instead of sending.
            if (code == 401) {
                instance.setAccessTokenExpired(true)
                return null
            }
            if (code != 409) {
                return null
            }
            // a conflict still carries a report response in the error body
            return try {
                val errorJson = NetworkUtil.extractErrorMessageJson(response.errorBody())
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
     * True once the token is flagged expired or is empty; callers here return early rather than
     * send a request.
     */
    fun shouldLogout(): Boolean {
        return isTokenExpiredFlag || accessToken.isEmpty()
    }

    var needToLaunchDashboard: Boolean
        get() = launchDash
        set(value) {
            launchDash = value
        }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun entitlementUpdateCall(): Call<UserEntitlements> {
        return gatewayAccessManager!!.getUserEntitlements(accessToken, userId)
    }

    fun shouldIgnoreEntitlementCall(): Boolean {
        return instance.isDev && instance.isDevEntitlementEnabled()
    }

    /**
     * Every read runs a synchronous request through execute(), so it blocks the calling thread.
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
                                // In dev mode with dev entitlements the server result is
                                // discarded, but the timestamp below is still set as on a normal
                                // success.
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
                        // A 404 also stamps the time, unlike other error codes and exceptions,
                        // which leave the timestamp untouched.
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

    @Throws(Exception::class)
    private fun getUserIdFromJson(): String {
        // The token is split on dots and the second part is Base64-decoded as a JSON payload. A
        // token with fewer than two parts throws here; callers catch it and fall back to "".
        val sections = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val decodedBytes = Base64.decode(sections[1], Base64.NO_WRAP)
        return JSONObject(String(decodedBytes)).getString("sub")
    }

    @Throws(Exception::class)
    private fun getCompanyIdFromJson(): String {
        val sections = accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val decodedBytes = Base64.decode(sections[1], Base64.NO_WRAP)
        return JSONObject(String(decodedBytes)).getJSONObject("companyUser").getString("companyId")
    }

    fun resetTokenFlag() {
        val settings: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        settings.edit().putBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true).apply()
    }

    /**
     * Defaults to true, so with nothing stored the token is treated as needing upload.
     * resetTokenFlag sets it back to true.
     */
    val isFirebaseTokenNeedUpdateInBackend: Boolean
        // if we need to resubmit token to backend
        get() {
            val settings: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            return settings.getBoolean(NEED_TO_UPDATE_FIREBASE_TOKEN, true)
        }

    var isKm: Boolean
        get() {
            // The stored choice applies only once the user has picked units; until then a miles
            // entitlement gives false and anything else gives km.
            return if (instance.isUserAlreadySelectUnits) isKmFlag else !EntitlementManager.getInstance().isUnitMiles
        }
        set(km) {
            isKmFlag = km
            val settings: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            settings.edit().putBoolean(KM_SHAREDPREFERENCE_KEY, km).apply()
        }

    var isDev: Boolean
        get() = isDevFlag
        set(dev) {
            isDevFlag = dev
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(DEV_SHAREDPREFERENCE_KEY, dev).apply()
        }

    fun isDevEntitlementEnabled(): Boolean {
        return devEntitlementEnabled
    }

    fun setDevEntitlement(value: Boolean) {
        devEntitlementEnabled = value
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putBoolean(DEV_ENTITLEMENT_KEY, value).apply()
    }

    fun setUserIdFromToken() {
        try {
            userId = getUserIdFromJson()
        } catch (e: Exception) {
            log.error("setUserIdFromToken error $e")
            userId = ""
        }
    }

    fun setEidFromToken() {
        try {
            val sections =
                accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val base64Url = sections[1]
            val base64 = Base64.decode(base64Url, Base64.NO_WRAP)
            val body = String(base64)
            val payload = JSONObject(body)
            eid = payload.getJSONObject("vrmUser").getString("employeeNumber")
        } catch (e: Exception) {
            log.error("setEidFromToken error $e")
            eid = ""
        }
    }

    fun setCompanyCodeLiteFromToken() {
        try {
            val sections =
                accessToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val base64Url = sections[1]
            val base64 = Base64.decode(base64Url, Base64.NO_WRAP)
            val body = String(base64)
            val payload = JSONObject(body)
            companyCodeLite = payload.getJSONObject("vrmUser").getString("company")
        } catch (e: Exception) {
            log.error("setCompanyCodeLiteFromToken error $e")
            companyCodeLite = ""
        }
    }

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
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. With no saved value, savedDate is 0, the difference
        // exceeds the window and the check runs. This method never writes the key, so the window
        // depends on it being stored elsewhere.
        val twentyFourHour = 24 * 60 * 60 * 1000L
        if (currentTime - savedDate < twentyFourHour) {
            // it is not time yet
            return
        }
        NetworkTask.CheckForceUpgradeTask(activity).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    val driverGroupIndex: List<DriverGroupIndex>?
        get() = cacheHelper.driverGroupIndex

    val driverScoreList: Scores?
        get() = cacheHelper.driverScoreList

    val courses: List<Course>?
        get() = cacheHelper.courseList

    val circleList: List<Circle>?
        get() = cacheHelper.circleList

    val driverImprovementJson: JsonObject?
        get() = cacheHelper.driverImprovementForm

    val oneToOneJson: JsonObject?
        get() = cacheHelper.oneToOneForm

    val pccReviewJson: JsonObject?
        get() = cacheHelper.pccReview

    val predefinedCircleList: List<Circle>?
        get() = cacheHelper.predefinedCircle

    val driverSummaryEventMap: Map<String, CoachingSessionDriverIndexEventRootModel>?
        get() = cacheHelper.driverSummaryEventMap

    fun getUserDriverIndexHistory(userId: String): DriverIndexHistory? {
        return cacheHelper.getUsersDriverIndexCompanyPointHistory(userId)
    }

    val driverHistorySummaryEventMap: Map<String?, DriverActiveEventHistoryRootModel>?
        get() = cacheHelper.driverHistorySummaryEventMap

    /**
     * Only my-report-team and my-work-team circles map to a manager id; null, empty and any other
     * id return null.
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

    fun clearCookiesAndCache(context: Context) {
        log.info("Cleaning Cookies")
        try {
            // createInstance is called before CookieManager is used. removeAllCookies(null) gives
            // no completion callback, and failures are only logged.
            CookieSyncManager.createInstance(context)
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
        } catch (e: Exception) {
            log.error("Failed to Cleaning Cookies " + e.localizedMessage)
        }
    }

    fun shouldShowWhatIsNewFeatures(): Boolean {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        val version = settings.getString(WHAT_NEW_VERSION, "")
        // Plain String comparison. With nothing stored, "" sorts before "2.11", so features show
        // if hasNewFeature is set. Once setWhatsNewWasDisplayed stores "2.11" the comparison is 0
        // and they stay hidden.
        return "2.11".compareTo(version!!) > 0 && hasNewFeature
    }

    fun setWhatsNewWasDisplayed() {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        val editor: SharedPreferences.Editor = settings.edit()
        editor.putString(WHAT_NEW_VERSION, "2.11")
        editor.apply()
    }

    /**
     * A null location is ignored and the previous values are kept. Each field is written with its
     * own apply(), so the three keys are committed independently.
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

}
