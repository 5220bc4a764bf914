package com.zenlara.mentor.lite.network

import android.content.Context
import android.preference.PreferenceManager
import android.util.Base64
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexListModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionRootModel
import com.zenlara.mentor.lite.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.BusinessLogicException
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.FireBaseToken
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.model.MessageResponse
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.util.Date

// SessionManager handles session-backed network calls: device token upload,
// user images, circle messages and the coaching and driver index lookups.
// Members used below but declared in the other parts of the class:
//   fun shouldLogout(): Boolean
//   fun isNetworkAvailable(): Boolean
//   fun handleRetrofitErrors(response: okhttp3.Response, code: Int)
//   companion object
class SessionManager {
    /**
     * These managers are nullable. The methods below force them with !!, so a missing one throws
     * NullPointerException, which the catch blocks turn into their failure result. loadUserImage
     * has no catch.
     */
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    private val applicationContext: Context
    /**
     * The upload and send calls pass this field as is, so it goes out as null until set.
     */
    private var userId: String? = null
    private val cacheHelper: CacheHelper

    /**
     * Returns true only on a 2xx reply. Logout, no network, an error reply or any exception give
     * false.
     */
    fun updateDeviceToken(deviceToken: String): Boolean {
        if (shouldLogout()) {
            return false
        }

        if (isNetworkAvailable()) {

            try {
                val tokenString = FireBaseToken()
                tokenString.deviceToken = deviceToken
                val call = getInstance().gatewayAccessManager?.uploadDeviceToken(
                    accessToken, tokenString, userId
                )
                // call is null when gatewayAccessManager is null. The !! then throws and the catch
                // below turns it into false.
                val response: Response<ResponseBody> = call!!.execute()

                LOG.info("update_device_token, Token: $tokenString")
                LOG.info("update_device_token, user Id: $userId")

                return if (response.isSuccessful) {
                    LOG.info("update_device_token, Successful!")
                    true
                } else {
                    LOG.error("update_device_token, Failed!")
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                    false
                }
            } catch (ex: Exception) {
                val error = "update_device_token, " + ex.message
                LOG.error(error)
            }
        }

        return false
    }

    private fun addImageTimeStamp(userId: String) {
        cacheHelper.addImageTimeStamp(userId)
    }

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
                        // Only the text between the first and second commas is decoded. With no
                        // comma, index 1 throws and the catch below logs it, leaving the cache
                        // unchanged. For example "head,QUJD" decodes to the 3 bytes of "ABC".
                        val imageByteArray = Base64.decode(dataArray!![1], Base64.DEFAULT)
                        cacheHelper.addUserImage(userId, imageByteArray)
                        getInstance().addImageTimeStamp(userId)
                    }
                } else {
                    getInstance().handleRetrofitErrors(response.raw(), response.code())
                }
                // This runs for error responses as well as successes, so the timestamp marks the
                // last completed request. An exception skips it.
                getInstance().addImageTimeStamp(userId)
            } catch (ex: Exception) {
                try {
                    LOG.error("load User Image error $ex")
                } catch (ex: Exception) {
                    LOG.error("Error in downloading User Image, this exception should not happens, $ex")
                }
            }
        } else {
            LOG.warn("Error in downloading User Image no network")
        }
    }

    /**
     * Returns the call unexecuted, so the caller must execute or enqueue it. It is null only when
     * the session should log out. A null longTaskGatewayAccessManager throws here, outside any
     * catch.
     */
    fun loadUserImage(userId: String): Call<ImageBody>? {
        return if (!shouldLogout()) {
            getInstance().longTaskGatewayAccessManager!!.getUserImage(accessToken, userId)
        } else null
    }

    /**
     * Returns true only on a 2xx reply. An error reply, no network, logout or any exception all
     * give false.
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
     * Returns null for logout, no network, an error reply or an exception, and also for a success
     * with an empty body. Null alone does not tell these apart.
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
                LOG.error("send message error: " + ex.message)
            }
        }
        return null
    }

    fun getAccessToken(): String? {
        return accessToken
    }

    fun resetIsFirstTimeLoggingWithNoTrip() {
        // The in-memory flag is cleared before the preference write. apply() writes
        // asynchronously, so readers of the field see false at once.
        getInstance().isFirstTimeLoggingWithNoTrip = false

        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            .putBoolean(FIRST_TIME_LOGIN_WITH_NO_TRIP, false).apply()
    }

    /**
     * These result codes are shared by the lookups below: -2 means should log out, -1 no network,
     * -3 a runtime exception, and 200 success. 401 is passed through, and every other HTTP failure
     * or BusinessLogicException is reported as 400. Logout is checked first, so it wins when the
     * network is also down.
     */
    fun getStructure(type: String, version: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("get structure - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("get structure - no internet")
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
                    // A malformed body makes Gson throw a RuntimeException, which ends in the -3
                    // result.
                    val rootModel =
                        Gson().fromJson(body, CoachingSessionRootModel::class.java)
                    // Raw JSON is cached only for these three types. Any other type is still
                    // parsed and returned, just not cached.
                    when (type) {
                        "OneToOne" -> cacheHelper.setOneToOneForm(body)
                        "DriverImprovementReview" -> cacheHelper.setDriverImprovementForm(body)
                        "PccReview" -> cacheHelper.setPccReviewForm(body)

                    }
                    return GenericResponse(true, 200, "", rootModel.form_structure)
                } else {
                    // Here "Null JSON" goes in the data slot and the message stays empty.
                    return GenericResponse(false, 400, "", "Null JSON")
                }
            } else {
                LOG.error("get structure failed because of " + response.code())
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
            LOG.error("get structure - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            // An IOException from execute() is not a RuntimeException, so a transport failure
            // leaves this method as a throw rather than a GenericResponse.
            LOG.error("get structure - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    fun getTwelveMonthDriverIndex(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("get twelve month driver index - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("get twelve month driver index - no internet")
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
                LOG.info(
                    "get twelve month driver index" + " response is null?" + (indexListModel == null)
                )

                // A successful reply with an empty body still counts as success. Null is cached
                // for eid and returned as the data.
                cacheHelper.setTwelveMonthDriverIndexScoreMap(
                    eid, indexListModel?.getIndexList()
                )
                return GenericResponse(
                    true, 200, "", indexListModel?.indexList
                )
            } else {
                LOG.error("get twelve month driver index failed because of " + response.code())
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
            LOG.error("get twelve month driver index - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: Exception) {
            // This catches every Exception, so unlike the sibling lookups an IOException from
            // execute() also becomes -3.
            LOG.error("get twelve month driver index - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }


    fun getTwelveMonthFicoSafeDrivingScore(userId: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("get twelve month Fico safe driving score" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("get twelve month Fico safe driving score" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            // This uses the userId parameter, not the session's userId field.
            val response: Response<List<Double>> = this.gatewayAccessManager!!.getTwelveMonthFicoDrivingSafeScore(
                accessToken, "MY_REPORTS", userId
            ).execute()

            if (response.isSuccessful) {
                val ficoScoreList = response.body()
                LOG.info(
                    "get twelve month Fico safe driving score" + " response is null?" + (ficoScoreList == null)
                )

                // As with the driver index, an empty body is cached as null and still reported as
                // success.
                cacheHelper.setTwelveMonthFicoScoreMap(userId, ficoScoreList)
                return GenericResponse(true, 200, "", ficoScoreList)
            } else {
                LOG.error("get twelve month Fico safe driving score failed because of " + response.code())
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
            LOG.error("get twelve month Fico safe driving score" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            LOG.error("get twelve month Fico safe driving score" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    fun getDriverIndexActiveEventSummary(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("driver index active summary" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("driver index active summary" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            // This lookup goes through coachingAccessManager, while the others use
            // gatewayAccessManager.
            val response =
                this.coachingAccessManager!!.getActiveEventSummary(
                    accessToken, eid
                ).execute()

            if (response.isSuccessful) {
                val activeEventList = response.body()
                // Unlike the twelve month lookups, a null body here fails with 400 and nothing is
                // cached.
                if (activeEventList != null) {
                    val driverIndexEventRootModel = CoachingSessionDriverIndexEventRootModel()
                    driverIndexEventRootModel.setDriverIndexActiveEventModels(activeEventList)
                    // lastUpdate is the epoch milliseconds at the moment of caching, stored with
                    // the events for eid.
                    driverIndexEventRootModel.lastUpdate = Date().time
                    cacheHelper.setDriverSummaryEventRootModel(eid, driverIndexEventRootModel)
                    return GenericResponse(true, 200, "", activeEventList)
                } else {
                    LOG.error("driver index active summary" + " - business logic exception model is null")
                    return GenericResponse(false, 400, "model is null", null)
                }
            } else {
                LOG.error("driver index active summary failed because of " + response.code())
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
            LOG.error("driver index active summary" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            LOG.error("driver index active summary" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    fun getCoachingIntervention(eid: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("get coaching intervention" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("get coaching intervention" + " - no internet")
                return GenericResponse(false, -1, "no internet", null)
            }
        }

        try {
            val body = CoachingInterventionBody(eid)
            val response: Response<CoachingInterventionListModel> =
                this.gatewayAccessManager!!.getCoachingInterventionHistory(
                    accessToken, body
                ).execute()

            // Interventions are returned without being cached.
            return if (response.isSuccessful) {
                val model = response.body()
                if (model != null) {
                    GenericResponse(true, 200, "", model.getInterventionModelList())
                } else {
                    GenericResponse(false, 400, "Null model", null)
                }
            } else {
                LOG.error("get coaching intervention failed because of " + response.code())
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
            LOG.error("get coaching intervention" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            LOG.error("get coaching intervention" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

    fun getPreviousCoachingForm(type: String, eid: String, submissionId: String): GenericResponse {
        if (shouldLogout() || !isNetworkAvailable()) {
            if (shouldLogout()) {
                LOG.error("get previous coaching form" + " - should logout")
                return GenericResponse(false, -2, "should log out", null)
            } else { //isNetworkAvailable is false
                LOG.error("get previous coaching form" + " - no internet")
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
                    // The whole model is returned and nothing is cached.
                    GenericResponse(true, 200, "", model)
                } else {
                    LOG.error("get previous coaching form" + " - business logic exception null model")
                    GenericResponse(false, 400, "Model null", null)
                }
            } else {
                LOG.error("get previous coaching form failed because of " + response.code())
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
            LOG.error("get previous coaching form" + " - business logic exception " + ex.localizedMessage)
            return GenericResponse(false, 400, ex.message, null)
        } catch (ex: RuntimeException) {
            LOG.error("get previous coaching form" + " - runtime exception :" + ex.message)
            return GenericResponse(false, -3, ex.message, null)
        }
    }

}
