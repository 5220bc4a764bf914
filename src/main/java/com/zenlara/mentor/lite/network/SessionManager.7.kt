package com.zenlara.mentor.lite.network

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.network.api.GatewayAccessManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleInfo
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.CircleUserInfo
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.FireBaseToken
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.MentorValues
import java.io.IOException
import java.util.Date
import org.apache.log4j.Logger
import retrofit2.Call

class SessionManager {

    /**
     * The `!!` uses below throw when this is unset. Most callers catch that, but
     * loadCircleUserDetail does not.
     */
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var userId: String? = null
    /**
     * Reading this before it is assigned throws. Inside the try blocks that failure becomes a
     * false or null result.
     */
    private lateinit var cacheHelper: CacheHelper
    /**
     * Only loadPreCircleDetail uses this manager, always read from the singleton.
     */
    private var longTaskGatewayAccessManager: GatewayAccessManager? = null
    /*
     * loadCircleDetail : Update user list and circle detail information and cache
     */
    fun loadCircleDetail(circleId: String): Boolean {

        // A logged-out or offline state returns false without touching the cache.
        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            val getCircleDetailResponse = gatewayAccessManager!!.getCircleDetail(accessToken, circleId).execute()
            if (getCircleDetailResponse.isSuccessful) {
                val circleInfo = getCircleDetailResponse.body()
                if (circleInfo != null) {
                    val circleProfiles = ArrayList<CircleUserProfile>()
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
                    // Profiles are written only when at least one user carries a profile. The
                    // circle detail itself is always written.
                    if (circleProfiles.isNotEmpty()) {
                        cacheHelper.setUserProfile(circleProfiles, null)
                    }
                    // lastCheck records when this detail was fetched and is stored together with
                    // it in the cache.
                    circleInfo.lastCheck = System.currentTimeMillis()
                    cacheHelper.setCircleDetail(circleId, circleInfo)
                    return true
                } else {
                    log.error("load_circle_detail, detail was null for circle:$circleId")
                }
            } else {
                // The raw response and code go to the singleton's error handler before the body is
                // logged.
                SessionManager.getInstance().handleRetrofitErrors(getCircleDetailResponse.raw(), getCircleDetailResponse.code())
                log.error("load_circle_detail, failed to load circle detail error: " + NetworkUtil.extractErrorMessage(getCircleDetailResponse.errorBody()))
            }
        } catch (e: Exception) {
            log.error("load_circle_detail, load circle detail error: ${e.localizedMessage}")
        }

        return false
    }

    /**
     * The predefined-circle request does not use circleId; all predefined circles are fetched at
     * once.
     */
    fun loadPreCircleDetail(circleId: String) {
        if (shouldLogout() || !isNetworkAvailable()) return
        try {
            val getCircleDetailResponse = SessionManager.getInstance().longTaskGatewayAccessManager!!.getPredefinedCircle(accessToken).execute()
            if (getCircleDetailResponse.isSuccessful) {
                val circleInfoList = getCircleDetailResponse.body()

                val circles = ArrayList<Circle>()
                if (circleInfoList != null && circleInfoList.isNotEmpty() ) {
                    for(circleInfo in circleInfoList) {
                        // The placeholder constructor values are partly overwritten below. The
                        // other fields stay as the empty strings and 0 passed here.
                        val circle = Circle(circleInfo.id, "", "", circleInfo.createdAt, circleInfo.updatedAt, "", circleInfo.users, 0,"")
                        circle.id = circleInfo.id
                        circle.users = circleInfo.users
                        circle.topUserId = circleInfo.topUserId
                        circle.usersCount = circleInfo.usersCount

                        val circleProfiles = ArrayList<CircleUserProfile>()
                        if (circle.users != null && circle.users!!.isNotEmpty()) {
                            for (circleUser in circle.users!!) {
                                if(circleUser.isManager) {
                                    // A manager with a null userId stores "" as the team manager
                                    // id. A later manager in the same circle overwrites an earlier
                                    // one.
                                    if(CircleUtil.isMyReportTeamCircle(circleInfo.id!!)){
                                        SessionManager.getInstance().setMyReportTeamManagerId(circleUser.userId ?: "")
                                    } else if(CircleUtil.isMyWorkTeamCircle(circleInfo.id!!)){
                                        SessionManager.getInstance().setMyWorkTeamManagerId(circleUser.userId ?: "")
                                    }
                                }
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
                        // Each circle is stamped separately, so the times across the list may
                        // differ slightly.
                        circle.lastCheck = System.currentTimeMillis()
                        circles.add(circle)
                    }
                    // The cached predefined list is replaced only when the server returns at least
                    // one circle. A null or empty body keeps the old cache and leaves the coaching
                    // timestamp untouched.
                    cacheHelper.setPredefinedCircleList(circles)
                    // Stamped only after the new list is cached, so the timestamp always matches a
                    // completed refresh.
                    SessionManager.getInstance().setLastCoachingUpdateTimeStamp(Date().time)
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

        if (shouldLogout() || !isNetworkAvailable()) return null

        return gatewayAccessManager!!.getCircleUserDetail(accessToken, circleId, userId)
    }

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

    fun updateLocaleProfile(localeSetting: LocaleSetting, userId: String): Boolean {

        if (shouldLogout() || !isNetworkAvailable()) return false

        try {
            // Calls go through the singleton's gateway manager, not this instance's. A manager
            // that was never set throws here and is caught, so the method returns false.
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
     * Returns 401 when logged out and -1 when offline. Every server failure, null body or
     * exception is reported as 500, whatever the real HTTP status was.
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
            // Offline is reported as 504 here but as -1 in createCircle.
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
                // 409 means the user is already a member. Any other failure code, including server
                // errors, is shown as an invalid invite code while keeping the real status.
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
     * The request uses the userId field set on this instance, not a parameter. It is null until
     * assigned.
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

    fun updateWorkCircleSetting(shareToMyColleague: Int, shareToMyReport: Int) : CircleUserInfo? {
        if (shouldLogout() || !isNetworkAvailable()) return null

        try {
            // -1 means "leave unchanged". Only one setting is sent per call: when
            // shareToMyColleague is not -1, shareToMyReport is ignored. When both are -1, no
            // request is made and the result is null.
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
        // Reached only after an exception, which is not logged.
        return false
    }

    /**
     * The accessToken parameter shadows the shared companion token, so this call can use a token
     * other than the current session's.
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

    companion object {

        private val log: Logger = Logger.getLogger(SessionManager::class.java)
        /**
         * Held in the companion, so every instance and every request shares one token.
         */
        private var accessToken: String? = null

        private var INSTANCE: SessionManager? = null

        /**
         * Synchronized so concurrent first calls cannot create two instances.
         */
        @Synchronized
        fun getInstance(): SessionManager {
            if (INSTANCE == null) {
                INSTANCE = SessionManager()
            }
            return INSTANCE!!
        }

    }

}
