package com.zenlara.mentor.lite.network

import android.content.Context
import android.preference.PreferenceManager
import android.util.Base64
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.BusinessLogicException
import com.zenlara.mentor.lite.network.model.ConsentApiType
import com.zenlara.mentor.lite.network.model.ConsentUpdateResponse
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.OdometerModel
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.network.model.PairBodyBarCode
import com.zenlara.mentor.lite.network.model.PairBodyLicense
import com.zenlara.mentor.lite.network.model.PairResponse
import com.zenlara.mentor.lite.network.model.PrivacyStatusModel
import com.zenlara.mentor.lite.network.model.UserInformation
import com.zenlara.mentor.lite.network.model.liteMode.UpdatePointSystem
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringModel
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.util.Constants
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale
import org.apache.log4j.Logger
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

// user
private const val REMIND_LOGIN_NOTIFICATION_KEY = "need_remind_for_login_key"

class SessionManager {

    /**
     * Nullable. Calls made through ?. end at a later !! when this is null; that exception is then
     * caught and mapped to a failure result.
     */
    private var gatewayAccessManager: GatewayAccessManager? = null

    private val applicationContext: Context

    private var userId: String? = null

    private var needToNotifyUserToLogin: Boolean = false

    private val cacheHelper: CacheHelper

    companion object {
        private val log = Logger.getLogger(SessionManager::class.java)
        /**
         * Held in the companion, so all instances share one token.
         */
        private var accessToken: String? = null

        // phone
        private val CIRCLE_MSG_ENABLED = "circle_message_enabled"
        private val ENGAGE_MSG_ENABLED = "engage_message_enabled"
    }

    /**
     * Case-sensitive exact match on either value; null is never a match.
     */
    fun isUserFicoBaseUser(mentorVersion: String?): Boolean {
        return mentorVersion != null && (mentorVersion == "Mentor" || mentorVersion == "Mentor_TSP")
    }

    fun shouldNotifyUserToLogin(): Boolean {
        return needToNotifyUserToLogin
    }

    /**
     * The in-memory flag and the stored preference are updated together; apply() writes the
     * preference asynchronously.
     */
    fun saveNotifyUserToLogin(value: Boolean) {
        needToNotifyUserToLogin = value
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit()
            .putBoolean(REMIND_LOGIN_NOTIFICATION_KEY, value)
            .apply()
    }

    /**
     * Reads the second dot-separated segment of the access token as Base64 JSON and returns its
     * "exp" claim in milliseconds, e.g. exp 100 gives 100000. Any failure (null token, fewer than
     * two segments, bad Base64, no "exp") returns the current time, so the token is treated as
     * expiring now.
     */
    val getTokenExpiry: Long
        get() = try {
            // Trailing empty pieces are dropped before indexing, so index 1 must still exist or
            // the catch below takes over.
            val secondSectionToken = accessToken!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            val secondSectionDecoded = String(Base64.decode(secondSectionToken, Base64.NO_WRAP))
            val secondSection = JSONObject(secondSectionDecoded)
            // seconds to milliseconds
            secondSection.getLong("exp") * 1000
        } catch (e: Exception) {
            log.error("Token expiry has issue!! " + e.localizedMessage)
            System.currentTimeMillis()
        }




    /**
     * Returns an empty string both for a null model and for a serialization failure, so callers
     * cannot tell the two apart.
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
        // When this holds no request is sent and a 401 result is returned directly.
        return if (shouldLogout()) {
            log.warn("pair vehicle, token was empty !!??")
            GenericResponse(false, 401, "token was empty, or expired", null)
        } else {
            try {
                // Request time in epoch milliseconds, sent as a string in the pairing body.
                val requestTime = System.currentTimeMillis().toString()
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
                    // A 2xx response without a body or session id is still a failure, reported as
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
                    getInstance().handleRetrofitErrors(response.raw(), response.code())

                    var message = NetworkUtil.extractErrorMessage(response.errorBody())

                    // Every non-2xx status is reported as 400; the real status only reaches
                    // handleRetrofitErrors above.
                    GenericResponse(false, 400, message, null)
                }
            } catch (ex: BusinessLogicException) {
                log.error("vehicle pairing - Pair vehicle error ParingException:" + ex.message + " ")
                GenericResponse(false, 400, ex.message, null)

            } catch (ex: RuntimeException) {
                log.error("vehicle pairing - Pair vehicle error:" + ex.message)
                // Only this exact message maps to 401; every other runtime failure maps to -1.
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
        return try {
            if (NetworkUtil.isNetworkAvailable()) {

                val call = gatewayAccessManager?.getOdometerHistory(accessToken, userId)

                val response = call?.execute()

                // If gatewayAccessManager is null the call and response are null and this !!
                // throws; the catch turns that into a 500 result.
                if (response!!.isSuccessful) {

                    // Unchecked cast: the element type is not verified here.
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
            // Codes used: -1 for no network, 500 for any exception, otherwise the server's status
            // code.
            GenericResponse(false, 500, ex.localizedMessage, null)
        }


    }

    fun updateUserTraveled(odometerBody: OdometerModel): GenericResponse {
        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val call = gatewayAccessManager?.submitOdometers(accessToken, userId, odometerBody)
                val response = call?.execute()
                if (response!!.isSuccessful) {
                    // Success carries an empty string as data, not null.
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
        val sessionManager: SessionManager = getInstance()

        val call: Call<UserInformation> = sessionManager.gatewayAccessManager!!.getUserInformation(accessToken)
        val response: Response<UserInformation> = call.execute()

        return if (response.isSuccessful) {

            val userInformation = response.body()
            if (userInformation != null) {

                // The user information is cached on the singleton; the returned response carries
                // no data.
                sessionManager.cacheHelper.userInformation = userInformation
                GenericResponse(true, 200, "", null)
            } else {
                log.warn("Finish updateUserInformation, user information was null")
                // A successful status with an empty body is reported as 204.
                GenericResponse(false, 204, "user information was null", null)
            }
        } else {
            val message = NetworkUtil.extractErrorMessageJson(response.errorBody())
            sessionManager.handleRetrofitErrors(response.raw(), response.code())
            log.error("Failed updateUserInformation cache refresh, " + response.code() + " , error message:" + message)
            GenericResponse(false, response.code(), message, null)
        }
    }

    private fun getUserPrivacyConsentStatus(): GenericResponse {

        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val userEmployeeNumber = getUserEmployeeNumber()

                val userCompanyId = getUserCompanyCode()


                val call = gatewayAccessManager?.getUserMentorConsentStatus(accessToken, userCompanyId, userEmployeeNumber)


                val response = call?.execute()

                if (response!!.isSuccessful) {

                    if (response.body() != null) {
                        val consentStatusResponse = response.body() as PrivacyStatusModel?

                        val consentResult = when {
                            consentStatusResponse == null -> {
                                log.error("Consent Status is null!!, contact VRM team")
                                false
                            }

                            // A null or empty outstanding list means nothing is left to accept;
                            // any listed consent makes the result false.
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

                        getInstance().setUserAcceptPrivacyConsent(consentResult)


                        // Privacy notice content is refreshed after every server answer, but not
                        // when there is no network or an exception is thrown; its result is
                        // ignored.
                        getUserConsentContent(ConsentApiType.PN)


                        GenericResponse(true, 200, "", consentResult)
                    } else {
                        log.warn("response is empty: ${response.body()}")
                        getInstance().setUserAcceptPrivacyConsent(false)

                        getUserConsentContent(ConsentApiType.PN)


                        // A successful status with no body still reports success, but the consent
                        // flag has already been set to false.
                        GenericResponse(true, response.code(), "response is empty", null)
                    }
                } else {
                    val message = NetworkUtil.extractErrorMessage(response.errorBody())
                    log.error("Failed to check the user consent error: $message")
                    getInstance().setUserAcceptPrivacyConsent(false)

                    getUserConsentContent(ConsentApiType.PN)


                    GenericResponse(false, response.code(), message, null)
                }
            } else {
                log.warn("Failed to check the user consent no network")
                // Without a network the stored consent flag is reset to false rather than left as
                // it was.
                getInstance().setUserAcceptPrivacyConsent(false)
                GenericResponse(false, -1, "No network", null)
            }

        } catch (ex: Exception) {
            log.error("Failed to check the user consent " + ex.localizedMessage)
            getInstance().setUserAcceptPrivacyConsent(false)
            GenericResponse(false, 500, ex.localizedMessage, null)
        }
    }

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
                        val result: String?
                        if (pointSystem == null) {
                            success = false
                            result = "Company Scoring is null!!"
                            log.error(result)
                        } else {
                            try {
                                // The fetch time is stored with the point system.
                                val scoringModel = UserScoringModel(pointSystem, System.currentTimeMillis())
                                getInstance().setUserScoringModel(scoringModel)
                                success = true
                                result = scoringModel.toString()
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

                        // The code is 200 whenever the server answered, even if building the
                        // scoring model failed; callers must check the success flag.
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

    fun getUserConsentContent(subject: ConsentApiType): Boolean {
        return try {
            if (NetworkUtil.isNetworkAvailable()) {
                val userCompanyId = getUserCompanyCode()

                // The default locale's toString() form is sent as the display locale.
                val displayLocale = Locale.getDefault().toString()
                val call = gatewayAccessManager?.getConsentContent(accessToken, userCompanyId, subject.name, displayLocale)
                val response = call?.execute()
                if (response!!.isSuccessful && response.body() != null) {
                    log.debug("Update user " + subject.name + " consent content!")
                    // The first argument is true only for the privacy notice subject.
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

                    // The consent flag is stored for any subject, not just the privacy notice.
                    getInstance().setUserAcceptPrivacyConsent(privacyConsent)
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
        val userInformation = cacheHelper.userInformation
        return userInformation?.companyCode ?: ""
    }

    /**
     * Returns an empty string when no user information is cached.
     */
    fun getUserEmployeeNumber(): String {
        val userInformation = cacheHelper.userInformation
        return userInformation?.employeeNumber ?: ""
    }


    /**
     * Defaults to true until a value has been stored.
     */
    var circleMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(CIRCLE_MSG_ENABLED, true)
        set(circleMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean(CIRCLE_MSG_ENABLED, circleMsgEnabled).apply()
        }


    /**
     * Defaults to true until a value has been stored; it is stored under the engage key.
     */
    var tripMessageEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(ENGAGE_MSG_ENABLED, true)
        set(engageMsgEnabled) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(ENGAGE_MSG_ENABLED, engageMsgEnabled).apply()
        }

}
