package com.zenlara.mentor.lite.network

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.IncidentReportException
import com.zenlara.mentor.lite.network.model.FeedbackBody
import com.zenlara.mentor.lite.network.model.FeedbackData
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.util.Compress
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.DataCollectorLogger
import com.zenlara.mentor.lite.util.FileUtils
import com.zenlara.mentor.lite.util.SystemUtil
import com.zenlara.mentor.lite.util.Util
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.HashMap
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
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SessionManager constructor(private val applicationContext: Context) {
    private var timerForDashboard: Timer? = null

    private var userId: String? = null

    private var authGatewayManager: AuthGatewayManager? = null

    private var gatewayAccessManager: GatewayAccessManager? = null

    private var coachingAccessManager: CoachingGatewayAccessManager? = null

    private var longTaskGatewayAccessManager: GatewayAccessManager? = null

    private var crashReportGateWay: GatewayAccessManager? = null

    private var dvcrGatewayAccessManager: GatewayAccessManager? = null


    /**
     * Header values live here and are read by the interceptor at request time. A null value means
     * the header is omitted.
     */
    private val requestHeaders = HashMap<String, String?>()

    companion object {
        private lateinit var log: Logger

        private var accessToken: String? = null

        //Shared preference for Kilometers
        private lateinit var KM_SHAREDPREFERENCE_KEY: String

        private lateinit var AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY: String

        private lateinit var USER_LOCAL_SETTING_KEY: String

        private lateinit var NO_LOGS_MSG: String

        private var background = false
    }

    /**
     * Both the timestamp and the count are kept on getInstance(), not on this object.
     */
    fun resetFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        getInstance().numberOfFailedLogin = 0
    }

    /**
     * The timestamp is updated on every failure, so it always marks the most recent failed login.
     */
    fun increaseFailedLoginCounter(currentTimeStamp: Long) {
        getInstance().lastFailedLoginTimeStamp = currentTimeStamp
        var numberOfFailedLogin = getInstance().numberOfFailedLogin

        getInstance().numberOfFailedLogin = ++numberOfFailedLogin
    }

    fun invalidateAccessToken(userAccessToken: String): Boolean {
        var tokenRemoved = false
        try {
            if(isNetworkAvailable) {
                // The request body carries the bare token, while the first argument passes the
                // value as given, "Bearer " prefix included.
                val token = userAccessToken.removePrefix("Bearer ")
                // Only a successful HTTP response counts. No network, an error status or any
                // exception all return false.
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

    private fun isUserAlreadySelectUnits(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Only the presence of the key is checked, not its value, so any stored value counts as a
        // choice.
        return prefs.contains(KM_SHAREDPREFERENCE_KEY)
    }

    private fun isUserAlreadySelectAudioCues(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        return prefs.contains(AUDIOCUE_FLAG_SHAREDPREFERENCE_KEY)
    }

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
        // Setting the timestamp to 0 makes the last entitlement check look infinitely old.
        if (lastAppVersion != null && lastAppVersion!!.isNotEmpty() && accessToken!!.isNotEmpty()) {
            // Force a fresh entitlement check after an upgrade
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val editor = prefs.edit()
            editor.putLong("last_entitlement_checking_timestamp", 0)
            editor.apply()
        }
    }

    private fun resetTripRelatedCache() {
        lastScoreUpdateTime = 0
        lastModuleUpdateTime = 0
        lastCircleUserProfileUpdateTime = 0
        CachePolicyManager.getInstance().clearCache()
    }

    private fun updateLastAppVersion() {
        val appInstance = EdMentorApp.getInstance()
        lastAppVersion = appInstance?.versionName
    }

    private fun initializeLocalSetting(): LocaleSetting {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val str = prefs.getString(USER_LOCAL_SETTING_KEY, "")
        // A missing preference, an empty string or unparsable JSON all fall back to a default
        // LocaleSetting.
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

    private fun refreshRequestHeaders(companyCode: String?) {

            log.info("Start Refresh Request Headers")

            @Suppress("SpellCheckingInspection")
            val devicename = deviceName
            @Suppress("SpellCheckingInspection")
            val ref_id = "" + System.currentTimeMillis()
            @Suppress("SpellCheckingInspection")
            val osVersion = "" + Build.VERSION.SDK_INT

            val appVersion =
                EdMentorApp.getInstance()?.versionName

            requestHeaders["client_info"] = "app, mentor_android"
            requestHeaders["ED_OS_PLATFORM"] = "Android"
            requestHeaders["ED_OS_VERSION"] = osVersion
            requestHeaders["ED_DEVICE"] = devicename
            requestHeaders["ED_APP"] = Constants.productName
            requestHeaders["ED_PRODUCT"] = "com.zenlara.mentor.lite"
            requestHeaders["ED_APP_VERSION"] = appVersion
            requestHeaders["ED_REF_ID"] = "" + ref_id
            requestHeaders["ED_LOCALE"] = "" + Locale.getDefault()

            requestHeaders["ED_COMPANY"] = companyCode

            val gsonConverterFactory = GsonConverterFactory.create()

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val client = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val original = chain.request()
                    val builder = original.newBuilder()

                    // This map is read on every request, not when the client is built, so later
                    // changes to requestHeaders reach clients that already exist. Null values such
                    // as a missing company code or app version are skipped, and header() replaces
                    // any header of the same name the request already had.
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
                    // Full body logging is added only when the environment is debug or staging and
                    // network logs are enabled.
                    if (EnvironmentManager.isDebugOrStagingEnvironment && EnvironmentManager.enableNetworkLogs) {
                        this.addInterceptor(interceptor)
                    }
                }
                .build()

            // newBuilder() keeps the header and logging interceptors, so long calls send the same
            // headers. Only the timeouts differ: 15 s connect and 45 s read and write, against 10
            // s each on the normal client.
            val okHttpLongClient = client.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .build()

            val builder = Retrofit.Builder()
                .baseUrl(EnvironmentManager.apiUrl)
                .client(client)
            val retrofit = builder
                .addConverterFactory(gsonConverterFactory)
                .build()
            val retrofitLongCall = Retrofit.Builder()
                .baseUrl(EnvironmentManager.apiUrl)
                .client(okHttpLongClient)
                .addConverterFactory(gsonConverterFactory)
                .build()

            // Crash reports, DVCR and feedback uploads with files go through the long-timeout
            // Retrofit. Auth, coaching and plain gateway calls use the 10-second client.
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
        // needToLaunchDashboard takes whatever value background holds at that moment.
        timerForDashboard?.schedule(object : TimerTask() {
            override fun run() {
                needToLaunchDashboard = background
            }

        }, 3 * 60 * 60 * 1000L)
    }

    /**
     * Stop dashboard schedule
     */
    fun stopDashSchedule() {
        // A cancelled Timer cannot be reused, which is why startDashSchedule creates a new one.
        timerForDashboard?.cancel()
    }

    fun getRandomSessionId(): String {
        // The 36-character UUID string minus its four hyphens leaves 32 lowercase hex characters.
        return Regex("[\\s\\-()]")
            .replace(
                UUID
                    .randomUUID()
                    .toString(),
                ""
            )
            .lowercase()
    }

    @Throws(IOException::class)
    fun sendCrashReportBody(report: IncidentReportModel): NetworkResponseStatus {
        // When shouldLogout() is true, no request is made and a failed status is returned.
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
                    // On success the message field holds the server's uniqueId rather than text.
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

    fun sendCrashReportPhoto(uniqueId: String, body: RequestBody): Call<ResponseBody>? {
        if (shouldLogout()) {
            // A null return means no call was created. A non-null Call is returned unexecuted, so
            // the caller must run it.
            return null
        }

        return crashReportGateWay!!.uploadCrashReportPhoto(accessToken, userId, uniqueId, body)
    }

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
                val part = MultipartBody.Part.createFormData("logfile", "mentor-log.zip", reqFile)
                val resultCall = longTaskGatewayAccessManager!!.updateFeedbackWithFile(
                    accessToken,
                    part,
                    body
                )
                val response = resultCall.execute()
                return response.isSuccessful
            } else {
                // With no zip, the comment is marked with NO_LOGS_MSG and sent without an
                // attachment on the short-timeout client. If data is null, the comment is left
                // unchanged.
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
            // The zip is deleted on every path through the try, including success, a failed
            // response and a RuntimeException. A leftover zip from an earlier call is never sent
            // again.
            val file = File(DataCollectorLogger.getLoggerZipFileName())
            if (file.exists()) {
                file.delete()
            }
        }
        return false
    }

    private fun compressLogs(): Boolean {
        var isCompressed = false
        val dirPath = File(DataCollectorLogger.getPathName())
        val listOfFiles = dirPath.listFiles()
        // listFiles() returns null when the path is not a readable directory. A null or empty
        // folder produces no zip and returns false.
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
                // The staging directory is removed whether or not zipping succeeded, so a failed
                // attempt does not leave copies of the logs behind.
                FileUtils.deleteDirectoryAndFileRecursively(File(DataCollectorLogger.getUserFeedbackLogsDirectory()))
            }
        }
        return isCompressed
    }

    fun createFeedBackBody(comments: String?, tripSessionId: String?): FeedbackBody {
        val data = FeedbackData()
        data.comment = comments
        val obj = FeedbackBody()
        obj.version = EdMentorApp.getInstance()!!.versionName
        @Suppress("SpellCheckingInspection")
        obj.os = Constants.OS
        @Suppress("SpellCheckingInspection")
        obj.os_version = Build.VERSION.RELEASE
        obj.type = Constants.FeedbackType.TRIP_DEBUG.toString()
        obj.data = data
        obj.trip_id = tripSessionId
        obj.gps_enabled = SystemUtil.isGpsOn
        obj.battery_optimization = SystemUtil.isIgnoringBatteryOptimizations(EdMentorApp.getContext())
        obj.network_time = SystemUtil.isAutoTimeSet(EdMentorApp.getContext())
        obj.deviceBrand = Util.deviceBrand
        obj.deviceSoftwareInfo = Util.deviceSoftwareInfo

        try {
            // A null or non-numeric userId is logged and sent as 0 instead of failing the body
            // build.
            obj.user_id = getInstance().userId!!.toLong()
        } catch (e: Exception) {
            log.error("Failed to parse the user id", e)
            obj.user_id = 0
        }
        return obj
    }

    fun sendFailTripFeedback(body: FeedbackBody, failedTripZipFile: String) {
        if (shouldLogout()) {
            log.error("User already logged out")
            return
        }
        try {
            val file = File(failedTripZipFile)
            // A missing file sends nothing and logs nothing.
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
}
