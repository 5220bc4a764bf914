package com.zenlara.mentor.lite.network

import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionFormSaveResponseModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.exception.BusinessLogicException
import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingRootModel
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBarViewRootModel
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import java.io.EOFException
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import org.apache.log4j.Logger
import retrofit2.Response

// Network calls that save coaching forms and fetch driver index, score bar and
// driver event data, turning each result into a GenericResponse.
class SessionManager {


    companion object {
        /**
         * Held in the companion, so every SessionManager instance sends the same token.
         */
        private var accessToken: String? = null
        private val log = Logger.getLogger(SessionManager::class.java)
    }

    private var gatewayAccessManager: GatewayAccessManager? = null
    private var isDev: Boolean

    private var eid: String? = null
    private var companyCodeLite: String? = null
    private val cacheHelper: CacheHelper


    /**
     * Saves coaching form answers for the given type and eid. Every method here uses the same
     * result codes: true with 200 and the body on success, 401 for an unauthorised reply, 400 for
     * any other failed reply, a business logic exception or a missing body, -1 when the network is
     * unavailable, -2 when the user should log out, and -3 for a caught runtime exception.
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
        // The logout check runs before the network check, so a user who should log out gets -2
        // even when offline.
        if (!shouldLogout()) {
            if (isNetworkAvailable()) {


                // Only BusinessLogicException and RuntimeException are caught here. An IOException
                // from execute() is neither, so it reaches the caller, as the @Throws annotation
                // declares.
                try {
                    val form = CoachingSessionPreviousFormModel()
                    form.setFormComplete(isFormComplete)
                    form.setFormData(answers)
                    // An empty submissionId leaves the id unset on the form rather than sending an
                    // empty string.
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
                        // A successful reply with no body counts as a failure here, with code 400
                        // and a null message.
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
                        // 401 is kept separate so callers can tell an expired or rejected token
                        // from any other server error. Both branches still pass along the server's
                        // error message.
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
     * Fetches the structure translation for a type, version and language. It is uncached and
     * follows the same result codes as saveCoachingForm. A missing body gives 400 with "List is
     * null".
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
                        // Per-item logging runs only in dev builds, because the list may be long
                        // and holds user data.
                        if (Companion.instance.isDev && driverIndexActiveEventList != null)
                            for (item in driverIndexActiveEventList) {
                                log.info("$logTag,user:$userId response:$item")
                            }
                        log.info("$logTag response is null?" + (driverIndexActiveEventList == null))
                        // The cache is written before the body is checked. A null body is stored
                        // as null, and the !! below then throws, which the generic catch turns
                        // into code -3.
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
                    // This catch must stay above the Exception catch, or that catch would take
                    // EOFException too. An EOFException is reported as success (true) with code
                    // -5, "null response" and no data, so callers must not assume success means
                    // data is present.
                    log.error("$logTag - runtime exception :$e")
                    result =
                        GenericResponse(
                            true,
                            -5,
                            "null response",
                            null
                        )
                } catch (e: Exception) {
                    // This catch covers IOException and NullPointerException as well as runtime
                    // exceptions, all reported as -3.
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
        // Every branch above assigns result, so this !! never throws.
        return result!!
    }

    /**
     * Reads only the cached summary and never touches the network. It returns whatever was last
     * stored, including null.
     */
    fun getUserDriverIndexCompanyPointEventSummery(userId: String): List<DriverIndexActiveEvent>? {
        return cacheHelper.getUserDriverIndexCompanyPointEventSummery(userId)
    }

    /**
     * Returns 0 when the cache holds no timestamp for this user, so callers can treat 0 as "never
     * fetched".
     */
    fun getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId: String): Long {
        return cacheHelper.getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId) ?: 0
    }


    /**
     * Fetches a user's driver index and company point history, caches the whole history object,
     * and returns only its data list.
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
                        // Dev-only logging of each history item. A null body or null data list
                        // logs a single line instead.
                        if (Companion.instance.isDev) {
                            log.info("$logTag  for User:$userId")
                            driverIndexHistory?.data?.let { data ->
                                data.forEachIndexed { index, driverIndexCompanyPoint ->
                                    log.info("$logTag for model item: $driverIndexCompanyPoint")
                                }
                            } ?: log.info("$logTag for model is null")
                        }
                        // The history is cached before the !! below. A null body is stored as null
                        // and then ends as code -3 through the generic catch.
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
     * Fetches the current user's twelve month driver index using the stored companyCodeLite and
     * eid.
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
                        // A null body is accepted here. The cache gets a null index list and the
                        // result is still success with null data.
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
     * Fetches the current user's score bar. A null body is cached as null and still returned as
     * success.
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
                            // The fetch time is stamped on the model before caching, so readers of
                            // the cache can tell how old it is. It is skipped when the body is
                            // null.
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
     * Fetches the current user's active event summary and caches it under eid, wrapped in a root
     * model. IOException from execute() is not caught and reaches the caller.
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
                        // Unlike the index and score bar calls, a missing body here is a failure:
                        // 400 with "model is null", and the cache is left unchanged.
                        if (driverSummeryModel != null) {
                            // The list is wrapped so it can be cached together with its lastUpdate
                            // time. The caller receives the bare list.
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

                            // Stamped just before caching, in epoch milliseconds, so the cached
                            // entry records when this fetch completed.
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
     * Fetches the current user's active event rating. A missing body gives 400 with "model is
     * null" and leaves the cache unchanged.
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
                            // Stamps the nested rating model rather than the root, because only
                            // the nested model is cached.
                            driverRatingModel.driverActiveEventRatingModel.updatedTime = Date().time
                            // Only the nested rating model goes into the cache, while the caller
                            // receives the whole root model.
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
}
