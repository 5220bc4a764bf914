package com.zenlara.mentor.lite.network

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.network.api.AuthGatewayManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.BusinessLogicException
import com.zenlara.mentor.lite.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.VerifySmsRequest
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel
import com.zenlara.mentor.lite.network.model.liteMode.NoValidLicenceRootModel
import com.zenlara.mentor.lite.network.model.smsModel.SmsAuthenticationResponse
import com.zenlara.mentor.lite.network.model.smsModel.SmsResendCodeBody
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import java.io.IOException
import java.util.Date
import java.util.HashMap
import okhttp3.Response
import org.apache.log4j.Logger

/**
 * Process-wide session holder reached through getInstance(). Every request below uses the blocking
 * execute(), so callers must run off the Android main thread. Results use one code scheme: 200
 * success, 400 or 401 failure, -1 no internet, -2 should log out, -3 unexpected exception.
 */
class SessionManager private constructor(context: Context) {

    private val cacheHelper: CacheHelper
    private var authGatewayManager: AuthGatewayManager?
    private var gatewayAccessManager: GatewayAccessManager?
    private var eid: String = ""
    private var companyCodeLite: String = ""

    /*--------------Lite Mode-----------------*/
    @Throws(IOException::class)
    fun getNoValidLicenseDriver(): GenericResponse {
        var response: GenericResponse
        // Logout takes priority over connectivity: when shouldLogout() is true the result is -2
        // even if the device is offline.
        if (!shouldLogout() && isNetworkAvailable()) {
            try {
                // A null gatewayAccessManager throws a NullPointerException here, which the
                // RuntimeException handler turns into -3. An IOException from execute() is not
                // caught and reaches the caller.
                val call = gatewayAccessManager!!.getNoValidLicenseDrivers(accessToken, companyCodeLite,eid)
                val result = call.execute()

                if (result.isSuccessful) {
                    val rootObject = result.body()
                    if (rootObject != null) {
                        // A body of any other type throws ClassCastException and ends up as -3.
                        val driversModel = (rootObject as NoValidLicenceRootModel).data
                        // Stamps the cached list with the wall-clock fetch time in milliseconds.
                        // The caller gets the whole root object, while the cache stores only its
                        // data.
                        driversModel.updatedTime = Date().time
                        cacheHelper.noValidLicenseDriverListModel= driversModel
                        response = GenericResponse(result.isSuccessful, 200, "", rootObject)
                    } else {
                        log.error(
                            "get no valid license drivers" + " - business logic exception model is null")
                        response = GenericResponse(result.isSuccessful, 400, "model is null", null)
                    }
                } else {
                    log.error("get no valid license drivers failed because of ${result.code()}")

                    // showFourOneErrorMessage() always returns true, so a 401 keeps its code and
                    // every other non-2xx status becomes 400.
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
                        // The raw body is wrapped with a fetch timestamp and cached under the
                        // current eid, so each eid has its own summary.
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
        var genericResponse: GenericResponse
        if (isNetworkAvailable()) {
            try {

                // Unlike the Lite calls, these SMS calls catch every Exception, including
                // IOException and a null authGatewayManager, and report it as -3.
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
                        // A successful call with an empty body still reports 200, with null data
                        // and a message, so callers must check the data.
                        genericResponse = GenericResponse(result.isSuccessful, 200, "sms response is null", null)
                    }
                } else {
                    log.error("verify phone number" + " - failed with error code:" + result.code())

                    val error = NetworkUtil.getErrorResponse(result.errorBody())
                    // Failures keep the real HTTP status with an empty message. The parsed error
                    // body goes in the data slot.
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
                    // Reports 200 on any 2xx; the body may still be null.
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

    fun handleRetrofitErrors(
        row: Response,
        code: Int,
    ) {
        try {
            var method: String
            val limit = 50
            // substring(limit) keeps the text from index 50 onward, so a 70-character URL logs
            // only its last 20 characters. URLs of 50 characters or fewer are logged whole.
            if (row.request().url().toString().length > limit) {
                method = row.request().url().toString().substring(limit)
            } else {
                method = row.request().url().toString()
            }
            if (code == 401 ) {
                // A 401 marks the shared instance's token as expired, not just this call.
                getInstance().accessTokenExpired = true
                log.error("Token has been expired for $method")
            } else {
                log.error("Error in calling Api:$method, with error code: $code")
            }
        } catch (e: Exception) {
            log.error("Error in calling Api:" + e.localizedMessage)
        }
    }



    /**
     * Constant true, so the 401 branches above are always taken on a 401.
     */
    fun showFourOneErrorMessage(): Boolean {
        return true
    }



    companion object {

        val log: Logger = Logger.getLogger(SessionManager::class.java)
        var currentInstance: SessionManager? = null
            private set
        var accessToken: String = ""

        var showingCrashDetectionUi = false
        var showingSosScreen = false
        var background = false

        /**
         * These lateinit keys must be assigned before getSavedToken, saveToken or
         * setIncidentReportPhotoUploadFailedState run. Otherwise reading them throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var TOKEN_SHAREDPREFERENCE_KEY: String
        lateinit var FORCE_UPGRADE_SHAREDPREFERENCE_KEY: String
            private set
        lateinit var FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY: String
            private set
        lateinit var USER_PROFILE_SHAREDPREFERENCE_KEY: String
            private set
        lateinit var USER_PROFILE_ICON_SHAREDPREFERENCE_KEY: String
            private set
        lateinit var NEED_TO_UPDATE_FIREBASE_TOKEN: String
            private set
        private lateinit var INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY: String

        /**
         * Double-checked creation: the outer check skips the lock once an instance exists, and the
         * inner check stops two threads that both saw null from each building one.
         * EdMentorApp.context must be non-null by the first call, or the !! throws.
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


        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The comparison is case-sensitive. With manufacturer "abc" and model "abc x1" the
            // result is "Abc X1"; with model "x1" it is "Abc x1", and the model is left as is.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else capitalize(manufacturer) + " " + model
        }

        /**
         * Upper-cases the first letter of each whitespace-separated word and leaves the other
         * characters unchanged. Digits do not use up the capital, so "1st gen" becomes "1St Gen".
         * An empty string is returned as is.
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
         * token will be saved as a global variable and will be reloaded if application re-starts
         */
        fun getSavedToken(context: android.content.Context): String? {
            // A missing key or a stored null both give "". The result also replaces the global
            // accessToken.
            accessToken = PreferenceManager.getDefaultSharedPreferences(context).getString(
                TOKEN_SHAREDPREFERENCE_KEY, ""
            ) ?: ""
            return accessToken
        }

        fun saveToken(context: Context, token: String) {
            // An empty token counts as a logout and resets the login timestamp to 0. Any other
            // token records the current time.
            if (token.isNotEmpty()) {
                getInstance().lastLoginTimeStampValue = System.currentTimeMillis()
            } else {
                getInstance().lastLoginTimeStampValue = 0L
            }
            // Only the stored copy changes here; the in-memory accessToken stays the same until
            // getSavedToken reloads it. apply() writes in the background.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(TOKEN_SHAREDPREFERENCE_KEY, token).apply()
        }

        fun setIncidentReportPhotoUploadFailedState(isFailed: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                .putBoolean(INCIDENT_REPORT_PHOTO_UPLOAD_FAILED_KEY, isFailed).apply()
        }
    }

    object TripsEditSingleton{
        var batchEditMap: HashMap<String, Boolean> = HashMap()

        var inViewTripId: String? = null
    }

}
