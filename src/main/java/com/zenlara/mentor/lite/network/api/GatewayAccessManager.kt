/*
 * Declares the Retrofit service contract the app uses to reach its backend. Each method maps to
 * one HTTP request: the annotation gives the verb, the relative path and any fixed query string,
 * and the parameters fill in headers, path segments, query values or bodies. Nothing here runs a
 * request. A Retrofit instance builds the implementation, and callers run each returned Call with
 * execute or enqueue, once per Call object. Almost every method takes the access token as its
 * Authorization header, and response bodies become the declared model types through whichever
 * converter that Retrofit instance was built with.
 */
package com.zenlara.mentor.lite.network.api

import com.zenlara.mentor.lite.coaching.model.body.CoachingInterventionBody
import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexListModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionFormSaveResponseModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionPreviousFormModel
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionTranslationMode
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleInfo
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleMessages
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.CircleUserInfo
import com.zenlara.mentor.lite.network.model.CircleUserModuleSummary
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.ConsentContentResponse
import com.zenlara.mentor.lite.network.model.ConsentUpdateResponse
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.network.model.DVIRReportResponse
import com.zenlara.mentor.lite.network.model.DriverGroupIndex
import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.zenlara.mentor.lite.network.model.FeedbackBody
import com.zenlara.mentor.lite.network.model.FireBaseToken
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.MessageResponse
import com.zenlara.mentor.lite.network.model.MessageSetBody
import com.zenlara.mentor.lite.network.model.MessageSetting
import com.zenlara.mentor.lite.network.model.MessageSettingResponse
import com.zenlara.mentor.lite.network.model.OdometerModel
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.network.model.PairBodyBarCode
import com.zenlara.mentor.lite.network.model.PairBodyLicense
import com.zenlara.mentor.lite.network.model.PairResponse
import com.zenlara.mentor.lite.network.model.PrivacyStatusModel
import com.zenlara.mentor.lite.network.model.Scores
import com.zenlara.mentor.lite.network.model.UserEntitlements
import com.zenlara.mentor.lite.network.model.UserInformation
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryModel
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingRootModel
import com.zenlara.mentor.lite.network.model.liteMode.NoValidLicenceRootModel
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBarViewRootModel
import com.zenlara.mentor.lite.network.model.liteMode.UpdatePointSystem
import com.google.gson.JsonObject

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path rather than
 * the host root. Retrofit also rejects a base URL that does not end in a slash.
 */
interface GatewayAccessManager {
    /**
     * Posts the feedback object, serialized by the configured converter, as the whole request
     * body; unlike the two upload variants below, this path has no version segment.
     */
    @POST("api/feedbacks2")
    fun updateFeedback(@Header("Authorization") Authorization: String, @Body body: FeedbackBody) : Call<ResponseBody>

    /**
     * The file part keeps whatever name and headers the caller put on the MultipartBody.Part,
     * while the feedback object is converted into a separate part named feedback.
     */
    @Multipart
    @POST("api/v1/feedbacks2")
    fun updateFeedbackWithFile(
        @Header("Authorization") Authorization: String,
        @Part file: MultipartBody.Part,
        @Part("feedback") body: FeedbackBody
    ) : Call<ResponseBody>

    /**
     * Same request as updateFeedbackWithFile, except that the fixed query debug=true is part of
     * the path and is sent on every call through this method.
     */
    @Multipart
    @POST("api/v1/feedbacks2?debug=true")
    fun updateFeedbackWithFileToDev(
        @Header("Authorization") Authorization: String,
        @Part file: MultipartBody.Part,
        @Part("feedback") body: FeedbackBody
    ) : Call<ResponseBody>

    /**
     * The only method here without an Authorization header, so the caller passes no token. The
     * three values are appended as ?platform=…&product=…&version=…, and the reply is read as a
     * bare Boolean.
     */
    @GET("api/v1/forceUpdateFlag")
    fun getForceUpgradeFlag(@Query("platform")platform: String,@Query("product")product: String,@Query("version")version: String): Call<Boolean>

    /**
     * userId fills the single path segment; the trailing comma in the parameter list is plain
     * Kotlin syntax and adds no parameter.
     */
    @GET("api/v1/users/{userId}/messageSetting")
    fun getMessageSetting(@Header("Authorization") Authorization: String, @Path("userId") userId: String,): Call<List<MessageSetting>>

    /**
     * Both userId and categoryId are path values. Retrofit percent-encodes them, so a value
     * containing a slash stays inside one segment instead of adding a path level.
     */
    @PATCH("api/v1/users/{userId}/category/{categoryid}/messageSetting")
    fun setMessageSetting(
        @Header("Authorization") Authorization: String,
        @Path("userId") userId:String,
        @Path("categoryid")categoryId: String,
        @Body body: MessageSetBody
    ): Call<MessageSettingResponse>

    /**
     * includeUsers=true is fixed in the path, so every call asks for circles together with their
     * members.
     */
    @GET("api/v3/circles?includeUsers=true")
    fun getCirclesList(@Header("Authorization") Authorization: String): Call<List<Circle>>

    /**
     * Reads from the same path that setUserImage writes to.
     */
    @GET("api/v1/Users/{userId}/ImageData")
    fun getUserImage(@Header("Authorization") Authorization: String, @Path("userId")userID:String ): Call<ImageBody>

    /**
     * Sends the ImageBody as the request body; the reply is an unparsed ResponseBody, which the
     * caller must close to release the connection.
     */
    @PUT("api/v1/Users/{userId}/ImageData")
    fun setUserImage(@Header("Authorization")Authorization:String,@Path("userId")userID:String,@Body imageBody: ImageBody): Call<ResponseBody>

    /**
     * All five include flags are fixed in the path, so callers cannot drop any of them per call;
     * getCircleUserDetail uses the same set for one member.
     */
    @GET("api/v3/circles/{circleId}?includeUserProfile=true&includePlaylistSummary=true&includeStats=true&includeTelematicsStats=true&includeMentorVersion=true")
    fun getCircleDetail(@Header("Authorization") Authorization: String, @Path("circleId") circleId:String): Call<Circle>

    /**
     * fromTimestamp is sent exactly as the caller formats it, after URL encoding; this request
     * does not check or convert its format.
     */
    @GET("api/v3/circleMessage/{driverId}/messages")
    fun getCircleMessage(@Header("Authorization")Authorization:String,@Path("driverId")driverId:String,@Query("fromTimestamp")currentTime:String):Call<CircleMessages>

    /**
     * companyId fills the {companyCode} segment even though the Kotlin name differs, because
     * Retrofit binds by the annotation value and not by the parameter name. The four company/eid
     * methods from here on share this header and path shape.
     */
    @GET("api/v1/companies/{companyCode}/users/{eid}/historic-event-summary")
    fun getCurrentUserActiveEventHistorySummary(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("eid") eid: String,
    ): Call<List<DriverActiveEventHistoryModel>>

    /**
     * Returns one root rating object rather than a list, unlike the summary calls on either side
     * of it.
     */
    @GET("api/v1/companies/{companyCode}/users/{eid}/driver-event-ratings")
    fun getCurrentUserActiveEventRating(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("eid") eid: String,
    ): Call<DriverActiveEventRatingRootModel>
    /**
     * Same company and eid path as the history summary, but it reads the active-event summary and
     * yields DriverIndexActiveEvent items.
     */
    @GET("api/v1/companies/{companyCode}/users/{eid}/active-event-summary")
    fun getCurrentUserActiveEventSummary(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("eid") eid: String,
    ): Call<List<DriverIndexActiveEvent>>
    /**
     * The number of history entries comes from the server; nothing in this request limits or pages
     * it.
     */
    @GET("api/v1/companies/{companyCode}/users/{eid}/driver-index-history")
    fun getCurrentUserPastTwelveDriverIndex(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("eid") eid: String,
    ): Call<CoachingSessionDriverIndexListModel>

    /**
     * The score sits one path level deeper, under driver-index/driver-index-score, and is read
     * into ScoreBarViewRootModel.
     */
    @GET("api/v1/companies/{companyCode}/users/{eid}/driver-index/driver-index-score")
    fun getCurrentUserScoreBar(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("eid") eid: String,
    ): Call<ScoreBarViewRootModel>

    /**
     * Reads entitlements for the given userId, which fills the only path segment.
     */
    @GET("api/v1/users/{userId}/entitlements")
    fun getUserEntitlements(
        @Header("Authorization") Authorization: String,
        @Path("userId") userId: String
    ): Call<UserEntitlements>

    /**
     * Uses the v4 drivers path; the current scores come back as a single Scores object.
     */
    @GET("api/v4/drivers/{userId}/scores/current")
    fun getDriverScoreList(@Header("Authorization") Authorization: String,@Path("userId")userId:String):Call<Scores>

    /**
     * Same v4 drivers prefix as getDriverScoreList; group indexes come back as a list.
     */
    @GET("api/v4/drivers/{userId}/scores/groups")
    fun getGroupIndex(@Header("Authorization")Authorization:String,@Path("userId")userId:String):Call<List<DriverGroupIndex>>

    /**
     * Shares its {userIds} path with submitOdometers. GET returns a list of OdometersResponse,
     * while the PUT returns a single one.
     */
    @GET("api/v1/users/{userIds}/odometers")
    fun getOdometerHistory(@Header("Authorization")Authorization:String,@Path("userIds")userIds:String):Call<List<OdometersResponse>>

    /**
     * Sends OdometerModel as the body to the path that getOdometerHistory reads.
     */
    @PUT("api/v1/users/{userIds}/odometers")
    fun submitOdometers(@Header("Authorization")Authorization: String,@Path("userIds")userIds:String,@Body odometerBody: OdometerModel):Call<OdometersResponse>

    /**
     * subject is a path segment between the company code and the fixed consentMetaData segment,
     * while locale travels as a query value.
     */
    @GET("api/v1/companies/{companyCode}/{subject}/consentMetaData")
    fun getConsentContent(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("subject") subject: String,
        @Query("locale") locale: String
    ): Call<ConsentContentResponse>

    /**
     * Argument order differs from path order. A call acceptUserConsent(token, "C1", "E9", "terms",
     * 3) builds companies/C1/terms/E9/addConsent?consent=agree&html_id=3, with the fixed
     * consent=agree kept ahead of the added html_id. Retrofit maps each value by its annotation
     * name.
     */
    @POST("api/v1/companies/{companyCode}/{subject}/{employmentId}/addConsent?consent=agree")
    fun acceptUserConsent(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String,
        @Path("subject") subject: String,
        @Query("html_id") formId: Int
    ): Call<ConsentUpdateResponse>

    /**
     * companyId and employmentId fill their segments under employee, and the result is read into
     * PrivacyStatusModel.
     */
    @GET("api/v1/companies/{companyCode}/employee/{employmentId}/checkRequiredCoursesPerDriver")
    fun getUserMentorConsentStatus(
        @Header("Authorization") Authorization: String,
        @Path("companyCode") companyId: String,
        @Path("employmentId") employmentId: String
    ): Call<PrivacyStatusModel>

    /**
     * No user id appears in the path, so the server can only tell whose information to return from
     * the Authorization token.
     */
    @GET("api/v1/me")
    fun getUserInformation(
        @Header("Authorization") Authorization: String,
    ): Call<UserInformation>

    /**
     * Registers the FireBaseToken body for the user. deleteDeviceToken sends the same body type to
     * the same path to remove it.
     */
    @POST("api/v1/users/{userId}/deviceTokens")
    fun uploadDeviceToken(@Header("Authorization") Authorization: String,
                          @Body fireBaseToken:FireBaseToken,
                          @Path("userId")userId:String): Call<ResponseBody>

    // DELETE with a request body must be declared via @HTTP, plain @DELETE rejects @Body
    @HTTP(method = "DELETE", path = "api/v1/users/{userId}/deviceTokens", hasBody = true)
    fun deleteDeviceToken(@Header("Authorization") Authorization: String,
                          @Body fireBaseToken:FireBaseToken,
                          @Path("userId")userId:String): Call<ResponseBody>

    /**
     * eid fills the managers segment here, not a users one, and the result is read into
     * NoValidLicenceRootModel.
     */
    @GET("api/v1/companies/{companyCode}/managers/{eid}/license-check")
    fun getNoValidLicenseDrivers(@Header("Authorization") Authorization: String,
                                 @Path("companyCode")companyCode:String,
                                 @Path("eid")eid:String):Call<NoValidLicenceRootModel>

    @GET("vrm-provisioning/api/v1/companies/{companyCode}")
    fun getUpdatePointSystem(@Header("Authorization") Authorization: String?,
                             @Path("companyCode")companyCode:String):Call<UpdatePointSystem>

    @GET("api/v2/userProfiles/{userIds}")
    fun getUserProfiles(@Header("Authorization") Authorization: String?,
                        @Path("userIds")userIds:String): Call<List<CircleUserProfile>>

    /**
     * The header value is nullable, as in the two methods just above. Retrofit leaves out a header
     * whose value is null, so a null token sends the request with no Authorization header at all.
     */
    @GET("api/v2/users/{userId}/modules")
    fun getCourses(
        @Header("Authorization") Authorization: String?,
        @Path("userId") userId: String
    ): Call<List<Course>>

    /**
     * Reads circles_pre with its include flags fixed in the path and returns them as a list of
     * Circle.
     */
    @GET("api/v3/circles_pre?includeUserProfile=true&includePlaylistSummary=true&includeStats=true&includeDriverIndexDetail=true")
    fun getPredefinedCircle(@Header("Authorization") Authorization: String): Call<List<Circle>>

    /**
     * The circle name travels as a query value. The String body is still passed through the
     * configured converter, so the bytes sent depend on that converter.
     */
    @POST("api/v2/circles")
    fun createCircle(@Header("Authorization") Authorization: String,
                     @Query("name")circleName:String,
                     @Body emptyBody:String
    ):Call<CircleInfo>

    @PUT("api/v2/circles/{circleId}")
    fun updateCircleName(@Header("Authorization") Authorization: String,
                         @Path("circleId")circleId:String,
                         @Query("name") circleName: String): Call<CircleInfo>

    /**
     * Joining uses a GET whose only input, besides the token, is the code query value.
     */
    @GET("api/v2/joinCircle")
    fun joinCircle(@Header("Authorization") Authorization: String,
                   @Query("code")circleCode:String): Call<CircleUserInfo>

    /**
     * Removes the driverId member from circleId; both ids are path segments, and the reply is left
     * as a raw ResponseBody.
     */
    @DELETE("api/v2/circles/{circleId}/users/{driverId}")
    fun leaveCircle(@Header("Authorization") authorization: String,
                    @Path("circleId")circleId:String,
                    @Path("driverId")driverId:String): Call<ResponseBody>

    /**
     * flag is sent as the setting query value; it is an Int, so it appears as its decimal text.
     */
    @PUT("api/v3/circles/{circleId}/users/{driverId}")
    fun updateSetting(@Header("Authorization") authorization: String,
                      @Path("circleId")circleId:String,
                      @Path("driverId")driverId:String,@Query("setting") flag:Int):Call<CircleUserInfo>

    /**
     * Shares its path with updateWorkTeamSetting. The two requests differ only in which query name
     * carries the flag: share_to_my_report here.
     */
    @PUT("api/v3/users/{driverId}/circles_pre/setting")
    fun updateReportTeamSetting(@Header("Authorization") authorization: String,
                                @Path("driverId")driverId:String,
                                @Query("share_to_my_report") flag: Int): Call<CircleUserInfo>

    /**
     * Same PUT path as updateReportTeamSetting, but the flag goes in share_to_my_colleague
     * instead.
     */
    @PUT("api/v3/users/{driverId}/circles_pre/setting")
    fun updateWorkTeamSetting(@Header("Authorization") authorization: String,
                              @Path("driverId")driverId:String,
                              @Query("share_to_my_colleague") flag: Int):Call<CircleUserInfo>

    /**
     * Reads the module summary for one member of one circle; both ids are path segments.
     */
    @GET("api/v2/circles/{circleId}/users/{driverId}/modulesSummary")
    fun getModuleSummary(@Header("Authorization") authorization: String,
                         @Path("circleId")circleId:String,
                         @Path("driverId")driverId:String):Call<CircleUserModuleSummary>

    @GET("api/v3/circles/MY_REPORTS/users/{userId}/driverindex/active-event-summary?includeUserProfile=true&includePlaylistSummary=true&includeTelematicsStats=true")
    fun getUserCompanyPointDriverIndexEventSummery(@Header("Authorization") authorization: String,
                                                   @Path("userId")userId:String):Call<List<DriverIndexActiveEvent>>

    @GET("api/v3/circles/MY_REPORTS/users/{userId}/driverindex/driver-index-history?includeUserProfile=true&includePlaylistSummary=true&includeTelematicsStats=true")
    fun getUserCompanyPointDriverIndexHistory(@Header("Authorization") authorization: String,
                                              @Path("userId")userId:String):Call<DriverIndexHistory>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/v1/users/{userId}/crash")
    fun uploadCrashReport(@Header("Authorization") authorization: String,
                          @Path("userId")userId:String,
                          @FieldMap body:HashMap<String,String>
    ):Call<IncidentReportModel>

    /**
     * The RequestBody is sent unchanged, so its own media type becomes the Content-Type. uniqueId
     * fills the segment under the user's crash path.
     */
    @POST("api/v1/users/{userID}/crash/{uniqueID}/image")
    fun uploadCrashReportPhoto(@Header("Authorization") authorization: String,
                               @Path("userID")userId:String,
                               @Path("uniqueID")uniqueId:String,
                               @Body photoFile:RequestBody
    ):Call<ResponseBody>

    /**
     * Shares its endpoint with pairingWithLicense. Which pairing input the server receives depends
     * only on which body type the caller sends.
     */
    @POST("api/v2/pairing")
    fun pairingWithBarCode(
        @Header("Authorization") authorization: String,
        @Body bodyBarCode: PairBodyBarCode
    ):Call<PairResponse>

    /**
     * Same POST as pairingWithBarCode, but it sends a PairBodyLicense body.
     */
    @POST("api/v2/pairing")
    fun pairingWithLicense(
        @Header("Authorization") authorization: String,
        @Body bodyBarCode: PairBodyLicense
    ):Call<PairResponse>

    /**
     * Besides the token, this call carries an ed_session_id header. The raw RequestBody skips the
     * converter and is sent with its own media type.
     */
    @POST("api/v1/geotab/dvir")
    fun uploadDVIR(
        @Header("Authorization") authorization: String,
        @Header("ed_session_id") sessionId: String,
        @Body body: RequestBody
    ): Call<DVIRReportResponse>

    /**
     * Sends LocaleSetting as a PATCH body to the user's appProfile; the reply is a raw
     * ResponseBody for the caller to close.
     */
    @PATCH("api/v1/users/{userId}/appProfile")
    fun updateLocale(@Header("Authorization") authorization: String,
                     @Path("userId")userId:String,
                     @Body localeSetting: LocaleSetting):Call<ResponseBody>

    /**
     * Posts to the same circleMessage path that getCircleMessage reads, so a sent message is in
     * the same collection as the fetched ones.
     */
    @POST("api/v3/circleMessage/{driverId}/messages")
    fun sendCircleMessage(
        @Header("Authorization") authorization: String,
        @Path("driverId")driverId:String,
        @Body msgBody:CircleMessage
    ):Call<MessageResponse>

    /**
     * The form structure comes back as an untyped JsonObject, so callers must read its fields by
     * name rather than through a model class.
     */
    @GET("api/mentor/forms/structure")
    fun getStructure(
        @Header("Authorization") authorization: String,
        @Query("tag")type: String,
        @Query("version")version:String,
        @Query("platform")platform:String
    ): Call<JsonObject>

    /**
     * Uses the same tag and version query values as getStructure, but swaps platform for
     * language_code; the result is a list of translation entries.
     */
    @GET("api/mentor/forms/structure/translate")
    fun getStructureTranslate(
        @Header("Authorization") authorization: String,
        @Query("tag")type: String,
        @Query("version")version:String,
        @Query("language_code")languageCode:String
    ): Call<List<CoachingSessionTranslationMode>>

    /**
     * The pin segment takes the value callers name eid, and submissionId picks one stored form
     * under that form_tag.
     */
    @GET("api/mentor/forms/data/{form_tag}/{pin}/{submissionId}")
    fun getPreviousForm(
        @Header("Authorization") authorization: String,
        @Path("form_tag")type: String,
        @Path("pin")eid:String,
        @Path("submissionId")submissionId:String
    ): Call<CoachingSessionPreviousFormModel>

    /**
     * Returns the same model type as getCurrentUserPastTwelveDriverIndex, but the path names only
     * a pin, with no company segment.
     */
    @GET("api/mentor/driverindex/history/{pin}")
    fun getPastTwelveDriverIndex(
        @Header("Authorization") authorization: String,
        @Path("pin")eid:String,
    ): Call<CoachingSessionDriverIndexListModel>

    /**
     * Posts the same model type that getPreviousForm returns, so a loaded form can be sent back
     * after editing. The path has no submissionId.
     */
    @POST("api/mentor/forms/data/{form_tag}/{pin}")
    fun saveCoachingFormAnswer(
        @Header("Authorization") authorization: String,
        @Path("form_tag")type: String,
        @Path("pin")eid:String,
        @Body body: CoachingSessionPreviousFormModel
    ): Call<CoachingSessionFormSaveResponseModel>

    /**
     * The fixed include flags are part of the path. Each circleId and userId pair yields a list of
     * telematic score history entries.
     */
    @GET("api/v3/circles/{circleId}/users/{userId}/telematicsScoresHistory?includeUserProfile=true&includePlaylistSummary=true&includeTelematicsStats=true")
    fun getTwelveMonthFicoDrivingSafeScore(
        @Header("Authorization") authorization: String,
        @Path("circleId")circleId:String,
        @Path("userId")userId:String,
    ): Call<List<WorkCircleUserTelematicScoreHistory>>

    /**
     * Uses the same five include flags as getCircleDetail, applied to one member of the circle.
     */
    @GET("api/v3/circles/{circleId}/users/{userId}?includeUserProfile=true&includePlaylistSummary=true&includeStats=true&includeTelematicsStats=true&includeMentorVersion=true")
    fun getCircleUserDetail(@Header("Authorization") Authorization: String,
                            @Path("circleId") circleId:String,
                            @Path("userId") userId:String
    ): Call<CircleUser>

    /**
     * Reads history with a POST, so the filters go in the CoachingInterventionBody rather than in
     * the URL.
     */
    @POST("api/mentor/coaching_interventions/history")
    fun getCoachingInterventionHistory(
        @Header("Authorization") authorization: String,
        @Body body:CoachingInterventionBody
    ): Call<CoachingInterventionListModel>

    @POST("api/v1/users/{userId}/deviceEvents")
    fun sendDeviceEvent(
        @Header("Authorization") authorization: String,
        @Path("userId")userId:String,
        @Query("eventType") eventType:String,
        @Query("eventTime") eventTime: String
    ): Call<ResponseBody>

}
