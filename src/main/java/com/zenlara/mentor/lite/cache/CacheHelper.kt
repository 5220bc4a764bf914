/*
 * Keeps the app's offline data (scores, courses, circles, unread counts, coaching forms,
 * twelve-month histories, user contact details and profile images) in memory fields and mirrors
 * every change into Realm records through RealmUtil. Each key string names one Realm record, and
 * each setter first updates the matching field and then rewrites the whole serialized value under
 * that key. loadAllOfflineData reads every record back into the fields and should run before the
 * getters are relied on. The download methods fetch images, circle details and circle users
 * through SessionManager, store the results with the same setters, and report to a
 * NetworkTaskCallback only while the shared isUiVisible flag is true. Timestamp maps beside
 * several caches let the expiry checks decide when data must be fetched again.
 */
package com.zenlara.mentor.lite.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.zenlara.mentor.lite.cache.util.RealmUtil
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.network.model.DriverGroupIndex
import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.model.RealmData
import com.zenlara.mentor.lite.network.model.Scores
import com.zenlara.mentor.lite.network.model.UserInformation
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingModel
import com.zenlara.mentor.lite.network.model.liteMode.NoValidLicenseDriverListModel
import com.zenlara.mentor.lite.network.model.liteMode.ScoreBarViewRootModel
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.JsonDataUtil
import com.zenlara.mentor.lite.util.Util
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import org.apache.log4j.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no Realm handle of its own: every persistent read or write goes through RealmUtil's static
 * calls, so the fields below are the only state an instance keeps.
 */
class CacheHelper {

    companion object {
        /**
         * Lives in the companion, so it is shared by every CacheHelper instance. Each download
         * method sets it to true when it starts; setUiFlag(false) stops the callbacks of downloads
         * that are still running from reaching their NetworkTaskCallback.
         */
        var isUiVisible: Boolean = false
    }
    val log = Logger.getLogger("CacheHelper")
    /**
     * Each of these strings is the Realm key for one serialized record. loadAllOfflineData and the
     * setters must use the same key for a field, or a value that was written will never be read
     * back.
     */
    private val driverGroupIndexKey = "driver_group_index_key"
    private val scoresKey = "score_list_key"
    private val courseListKey = "course_list_key"
    private val circleListKey = "circle_list_key"
    private val circleDetailKey = "circle_detail_key"
    private val userImageKey = "user_image_key"
    private val userImageTimeKey = "user_image_time_key"
    private val unreadActivityCountKey = "unread_activity_count_key"
    private val unreadGroupMessageCountKey = "unread_group_message_count_key"
    private val unreadMessageCountKey = "unread_message_count_key"
    private val moduleSummaryKey = "module_summary_key"
    private val moduleSummaryTimeKey = "module_summary_time_key"
    private val coachingDriverImprovementFormKey = "coaching_driver_improvement_form_key"
    private val coachingOneToOneFormKey = "coaching_one_to_one_form_key"
    private val coachingPccReviewFormKey = "coaching_pcc_review_form_key"
    private val predefinedCircleListKey = "predefined_circle_list_key"
    private val driverSummaryEventMapKey = "driver_summary_event_key"
    private val driverHistorySummaryEventMapKey = "driver_history_summary_event_key"
    private val twelveMonthFicoScoreMapKey = "twelve_month_fico_score_map_key"
    private val twelveMonthFicoScoreTimeKey = "twelve_month_fico_score_time_key"
    private val twelveMonthDriverIndexScoreMapKey = "twelve_month_driver_index_score_map_key"
    private val usersDriverIndexCompanyPointHistoryMapKey = "users_driver_index_company_point_history_map_key"
    private val twelveMonthDriverIndexScoreTimeKey = "twelve_month_driver_index_score_time_key"
    private val currentUserScoreBarViewRootModelKey = "current_user_score_bar_view_root_model_key"
    private val noValidLicenseDriverListModelKey = "no_valid_license_driver_list_model_key"
    private val driverActiveEventRatingModelKey = "driver_active_event_rating_model_key"
    private val userInformationKey = "user_information_key"
    private val userInformationTimeStampKey = "user_information_time_stamp_key"
    private val userEmailKey = "user_email"
    private val userPhoneKey = "user_phone"
    private val usersDriverIndexCompanyPointEventSummeryKey = "users_driver_index_company_point_event_summery_key"
    private val usersDriverIndexCompanyPointEventSummeryTimeStampKey = "users_driver_index_company_point_event_summery_time_stamp_key"

    /**
     * In-memory copies of the Realm records. The getters return these same objects, not copies, so
     * clearing or mutating a map here is visible to any caller that kept an earlier reference.
     */
    internal var driverGroupIndex: List<DriverGroupIndex>? = ArrayList()
    internal var driverScoreList: Scores ?= null
    internal var courseList: MutableList<Course>? = ArrayList()
    internal var circleList: MutableList<Circle>? = ArrayList()
    /**
     * The maps from here to moduleSummaryTimeStamp are used with !! elsewhere. loadAllOfflineData
     * replaces a null cast result with an empty HashMap for these, and no method assigns null to
     * them, which keeps those !! calls from throwing.
     */
    private var circleDetail: MutableMap<String, Circle>? = HashMap()
    private var userImageByte: MutableMap<String, ByteArray>? = HashMap()
    private var userImageTimeStamp: MutableMap<String, Long>? = HashMap()
    private var circleUnreadActivityCount: MutableMap<String, Int>? = HashMap()
    private var circleUnreadGroupMessageCount: MutableMap<String, Int>? = HashMap()
    private var circleUnreadMessageCount: MutableMap<String, CircleDirectMessageCountMap>? = HashMap()
    private var moduleSummaryData: MutableMap<String, Int>? = HashMap()
    private var moduleSummaryTimeStamp: MutableMap<String, Long>? = HashMap()
    private var coachingDriverImprovement: JsonObject? = null
    private var coachingOneToOne: JsonObject? = null
    private var coachingPccReview: JsonObject? = null
    private var predefinedCircleList: MutableList<Circle>? = ArrayList()
    /**
     * The maps from here down are not given an empty-map fallback by the loader, so their setters
     * recreate them when they are null and their getters use safe calls.
     */
    private var driverSummaryEventMap: MutableMap<String, CoachingSessionDriverIndexEventRootModel>? = HashMap()
    private var driverHistorySummaryEventMap: MutableMap<String, DriverActiveEventHistoryRootModel>? = HashMap()
    private var userTwelveMonthFicoScoreMap: MutableMap<String, List<WorkCircleUserTelematicScoreHistory>>? = HashMap()
    private var userTwelveMonthFicoScoreTimeStampMap: MutableMap<String, Long>? = HashMap()
    private var userTwelveMonthDriverIndexScoreMap: MutableMap<String, List<CoachingSessionDriverIndexModel>>? = HashMap()
    private var usersDriverIndexCompanyPointHistoryMap: MutableMap<String, DriverIndexHistory>? = HashMap()
    private var userTwelveMonthDriverIndexTimeStampMap: MutableMap<String, Long>? = HashMap()
    private var currentUserScoreBarViewRootModel: ScoreBarViewRootModel ?= null
    private var noValidLicenseDriverListModel: NoValidLicenseDriverListModel ?= null
    private var driverActiveEventRatingModel: DriverActiveEventRatingModel? = null
    private var userInformation: UserInformation ?= null
    /**
     * Zero means that no user information timestamp has been loaded or saved. setUserInformation
     * sets it to the time of the last save.
     */
    private var userInformationTimeStamp: Long = 0
    private var userEmail: String ?= null
    private var userPhone: String ?= null
    private var usersDriverIndexCompanyPointEventSummeryMap: MutableMap<String, List<DriverIndexActiveEvent>>? = HashMap()
    private var usersDriverIndexCompanyPointEventSummeryTimeStampMap: MutableMap<String, Long>? = HashMap()


    /**
     * Each field holds only the most recent call of its kind. Starting a second download of the
     * same kind replaces the reference, so cancelAllObservers can reach only the latest call.
     */
    private var userImageCallObserver: Call<ImageBody> ?= null
    private var circleDetailCallObserver: Call<Circle>? = null
    private var circleUserInfoCallObserver: Call<CircleUser> ?= null
    private var driveModeCallObserver: Call<ResponseBody> ?= null

    /**
     * Only empties the in-memory state and writes nothing to Realm, so loadAllOfflineData can fill
     * these fields again from the stored records. driverGroupIndex, userInformation, its
     * timestamp, userEmail and userPhone are left untouched.
     */
    fun clearAllCache() {
        log.info("Start cleaning memory caches")
        driverScoreList = null
        coachingDriverImprovement = null
        coachingOneToOne = null
        coachingPccReview = null
        currentUserScoreBarViewRootModel = null
        this.noValidLicenseDriverListModel = null
        driverActiveEventRatingModel = null
        // Collections are cleared in place rather than replaced. A map obtained earlier from a
        // getter becomes empty too, and the non-null invariant on the maps used with !! still
        // holds.
        courseList?.clear()
        circleList?.clear()
        circleDetail?.clear()
        userImageByte?.clear()
        userImageTimeStamp?.clear()
        circleUnreadActivityCount?.clear()
        circleUnreadGroupMessageCount?.clear()
        circleUnreadMessageCount?.clear()
        moduleSummaryData?.clear()
        moduleSummaryTimeStamp?.clear()
        predefinedCircleList?.clear()
        driverSummaryEventMap?.clear()
        driverHistorySummaryEventMap?.clear()
        userTwelveMonthFicoScoreMap?.clear()
        userTwelveMonthFicoScoreTimeStampMap?.clear()
        userTwelveMonthDriverIndexScoreMap?.clear()
        userTwelveMonthDriverIndexTimeStampMap?.clear()
        usersDriverIndexCompanyPointHistoryMap?.clear()
        usersDriverIndexCompanyPointEventSummeryMap?.clear()
        usersDriverIndexCompanyPointEventSummeryTimeStampMap?.clear()
        log.info("Done cleaning memory caches")
    }

    /**
     * Cancels whichever stored calls exist and swallows any exception from cancel. Retrofit
     * reports a cancelled enqueued call through onFailure, so a download's callback still gets
     * onTaskFailed unless isUiVisible has been set to false first.
     */
    fun cancelAllObservers() {
        if (driveModeCallObserver != null && driveModeCallObserver != null) {
            try {
                driveModeCallObserver?.cancel()
            }catch (c: Exception){}
        }

        if (circleUserInfoCallObserver != null && circleUserInfoCallObserver != null) {
            try {
                circleUserInfoCallObserver?.cancel()
            }catch (c: Exception){}
        }

        if (userImageCallObserver != null && userImageCallObserver != null) {
            try {
                userImageCallObserver?.cancel()
            }catch (c: Exception){}
        }

        if (circleDetailCallObserver != null) {
            try {
                circleDetailCallObserver?.cancel()
            }catch (c: Exception){}
        }
    }

    /**
     * Returns true if any section failed. Each section has its own try, so one bad record does not
     * stop the rest. A missing key makes json!! throw, which counts as a failure and leaves that
     * field at its previous value. The combined image record is the exception: it is deleted once
     * migrated, so a missing one is skipped.
     */
    fun loadAllOfflineData(): Boolean {
        // Starts false and becomes true when any section's catch runs. Every section still runs,
        // so the caller receives one combined flag after all fields have been attempted.
        var isCacheLoadError = false
        try {
            val type = object : TypeToken<List<DriverGroupIndex>>() {}.type
            val json = RealmUtil.readFromRealm(driverGroupIndexKey)
            // The as? cast checks only that the object is a MutableList. Element types are erased
            // at runtime and are not verified, so a wrongly typed element would fail later, where
            // it is read.
            driverGroupIndex = Util.getObjectFromJson(json!!, type) as? MutableList<DriverGroupIndex>
        } catch (driverInfoErr: Exception) {
            isCacheLoadError = true
            log.error("driverIndexResponse error: " + driverInfoErr.message)
        }
        try {
            val type = object : TypeToken<Scores>() {}.type
            val json = RealmUtil.readFromRealm(scoresKey)
            val scores = Util.getObjectFromJson(json!!, type)
            // A result of any other type sets the field to null rather than throwing, so that case
            // does not raise the error flag.
            driverScoreList = if (scores is Scores) scores else null
        } catch (scoreErr: Exception) {
            isCacheLoadError = true
            log.error("driver score list error: " + scoreErr.message )
        }
        try {
            val type = object : TypeToken<MutableList<Course>>() {}.type
            val json = RealmUtil.readFromRealm(courseListKey)
            val courseListTemp = Util.getObjectFromJson(json!!, type)
            courseList = courseListTemp as? MutableList<Course>
        } catch (cldErr: Exception) {
            isCacheLoadError = true
            log.error("courseList error: " + cldErr.message)
        }
        try {
            val type = object : TypeToken<MutableList<Circle>>() {}.type
            val json = RealmUtil.readFromRealm(circleListKey)
            circleList = Util.getObjectFromJson(json!!, type) as? MutableList<Circle>
        } catch (clErr: Exception) {
            isCacheLoadError = true
            log.error("circleList error: " + clErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Circle>>() {}.type
            val json = RealmUtil.readFromRealm(circleDetailKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            circleDetail = tempMap as? MutableMap<String, Circle>
            // An empty map replaces a null result so that getCircleDetail and setCircleDetail can
            // use circleDetail!! safely.
            if (circleDetail == null) {
                circleDetail = HashMap()
            }
        } catch (cdErr: Exception) {
            isCacheLoadError = true
            log.error("circle detail error: " + cdErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, ByteArray>>() {}.type
            val json = RealmUtil.readFromRealm(userImageKey)
            // The combined image map is an older storage form. When it is present, each entry is
            // moved into its own record keyed by userId, and the combined record is then deleted.
            if (json != null) {
                // The images were written with Util.getArrayJsonString, so they are read back with
                // getSerialByteArray rather than getObjectFromJson.
                val tempMap = Util.getSerialByteArray(json, type)
                userImageByte = tempMap as? MutableMap<String, ByteArray>
                if (userImageByte == null) {
                    userImageByte = HashMap()
                }
                // addUserImage writes a per-user record and stamps the time for each image. The
                // timestamp section that follows then reads back the timestamp map that these
                // calls have just written.
                for (ele in userImageByte!!) {
                    addUserImage(ele.key, ele.value)
                }
                // Deleting the record after the migration means the next load finds no record and
                // skips this section, with no error raised.
                RealmUtil.deleteDataFromRealm(userImageKey)
            }
        } catch (uiErr: Exception) {
            isCacheLoadError = true
            log.error("user image error: " + uiErr.message)
        }
        // Runs after the image migration, so it replaces the in-memory timestamp map with the
        // stored copy that addImageTimeStamp last wrote.
        try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            val json = RealmUtil.readFromRealm(userImageTimeKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            userImageTimeStamp = tempMap as? MutableMap<String, Long>
            if (userImageTimeStamp == null) {
                userImageTimeStamp = HashMap()
            }
        } catch (uitErr: Exception) {
            isCacheLoadError = true
            log.error("user image timestamp error: " + uitErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Int>>() {}.type
            val json = RealmUtil.readFromRealm(unreadActivityCountKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            circleUnreadActivityCount = tempMap as? MutableMap<String, Int>
            if (circleUnreadActivityCount == null) {
                circleUnreadActivityCount = HashMap()
            }
        } catch (uacErr: Exception) {
            isCacheLoadError = true
            log.error("circleUnreadActivityCount error: " + uacErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Int>>() {}.type
            val json = RealmUtil.readFromRealm(unreadGroupMessageCountKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            circleUnreadGroupMessageCount = tempMap as? MutableMap<String, Int>
            if (circleUnreadGroupMessageCount == null) {
                circleUnreadGroupMessageCount = HashMap()
            }
        } catch (ugmcErr: Exception) {
            isCacheLoadError = true
            log.error("circleUnreadGroupMessageCount error: " + ugmcErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, CircleDirectMessageCountMap>>() {}.type
            val json = RealmUtil.readFromRealm(unreadMessageCountKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            circleUnreadMessageCount = tempMap as? MutableMap<String, CircleDirectMessageCountMap>
            if (circleUnreadMessageCount == null) {
                circleUnreadMessageCount = HashMap()
            }
        } catch (umcErr: Exception) {
            isCacheLoadError = true
            log.error("circleUnreadMessageCount error: " + umcErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Int>>() {}.type
            val json = RealmUtil.readFromRealm(moduleSummaryKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            moduleSummaryData = tempMap as? MutableMap<String, Int>
            if (moduleSummaryData == null) {
                moduleSummaryData = HashMap()
            }
        } catch (msErr: Exception) {
            isCacheLoadError = true
            log.error("module summary error: " + msErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            val json = RealmUtil.readFromRealm(moduleSummaryTimeKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            moduleSummaryTimeStamp = tempMap as? MutableMap<String, Long>
            if (moduleSummaryTimeStamp == null) {
                moduleSummaryTimeStamp = HashMap()
            }
        } catch (msErr: Exception) {
            isCacheLoadError = true
            log.error("module summary timestamp error: " + msErr.message)
        }
        try {
            val type = object : TypeToken<JsonObject>() {}.type
            val json = RealmUtil.readFromRealm(coachingDriverImprovementFormKey)
            // The hard cast turns a non-JsonObject result into an exception, which raises the
            // error flag and keeps the previous form. The same holds for the two forms that
            // follow.
            coachingDriverImprovement = Util.getObjectFromJson(json!!, type) as JsonObject
        } catch (dfErr: Exception) {
            isCacheLoadError = true
            log.error("coaching driver improvement form error: " + dfErr.message)
        }
        try {
            val type = object : TypeToken<JsonObject>() {}.type
            val json = RealmUtil.readFromRealm(coachingOneToOneFormKey)
            coachingOneToOne = Util.getObjectFromJson(json!!, type) as JsonObject
        } catch (ootoErr: Exception) {
            isCacheLoadError = true
            log.error("coaching one to one form error: " + ootoErr.message)
        }
        try {
            val type = object : TypeToken<JsonObject>() {}.type
            val json = RealmUtil.readFromRealm(coachingPccReviewFormKey)
            coachingPccReview = Util.getObjectFromJson(json!!, type) as JsonObject
        } catch (pccRErr: Exception) {
            isCacheLoadError = true
            log.error("coaching pcc review form error: " + pccRErr.message)
        }
        try {
            val type = object : TypeToken<MutableList<Circle>>() {}.type
            val json = RealmUtil.readFromRealm(predefinedCircleListKey)
            val tPredefinedCList = Util.getObjectFromJson(json!!, type)
            predefinedCircleList = tPredefinedCList as? MutableList<Circle>
        } catch (ctErr: Exception) {
            isCacheLoadError = true
            log.error("predefined circleList error: " + ctErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, CoachingSessionDriverIndexEventRootModel>>() {}.type
            val json = RealmUtil.readFromRealm(driverSummaryEventMapKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            // A null cast result is stored as null here. setDriverSummaryEventRootModel recreates
            // the map on its next write, and getDriverSummaryEventMap returns null until then.
            driverSummaryEventMap = tempMap as? MutableMap<String, CoachingSessionDriverIndexEventRootModel>
        } catch (deiErr: Exception) {
            isCacheLoadError = true
            log.error("driver summary event error: " + deiErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, DriverActiveEventHistoryRootModel>>() {}.type
            val json = RealmUtil.readFromRealm(driverHistorySummaryEventMapKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            driverHistorySummaryEventMap = tempMap as? MutableMap<String, DriverActiveEventHistoryRootModel>
        } catch (deiErr: Exception) {
            isCacheLoadError = true
            log.error("driver summary event error: " + deiErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            val json = RealmUtil.readFromRealm(twelveMonthFicoScoreTimeKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            // Can leave the timestamp map null. The expiry checks catch the resulting exception
            // and report the data as expired, and addFicoScoreStamp recreates the map.
            userTwelveMonthFicoScoreTimeStampMap = tempMap as? MutableMap<String, Long>
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("twelve month fico time stamp error: " + teErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, List<WorkCircleUserTelematicScoreHistory>>>() {}.type
            val json = RealmUtil.readFromRealm(twelveMonthFicoScoreMapKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            userTwelveMonthFicoScoreMap = tempMap as? MutableMap<String, List<WorkCircleUserTelematicScoreHistory>>
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("twelve month fico error: " + teErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            val json = RealmUtil.readFromRealm(twelveMonthDriverIndexScoreTimeKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            userTwelveMonthDriverIndexTimeStampMap = tempMap as? MutableMap<String, Long>
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("twelve month driverIndex time stamp error: " + teErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, List<CoachingSessionDriverIndexModel>>>() {}.type
            val json = RealmUtil.readFromRealm(twelveMonthDriverIndexScoreMapKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            userTwelveMonthDriverIndexScoreMap = tempMap as? MutableMap<String, List<CoachingSessionDriverIndexModel>>
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("twelve month driverIndex error: " + teErr.message)
        }
        try {
            val type = object : TypeToken<ScoreBarViewRootModel>() {}.type
            val json = RealmUtil.readFromRealm(currentUserScoreBarViewRootModelKey)
            val tempModel = Util.getObjectFromJson(json!!, type)
            currentUserScoreBarViewRootModel = tempModel as? ScoreBarViewRootModel
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("current user score bar error: " + teErr.message)
        }
        try {
            val type = object : TypeToken<NoValidLicenseDriverListModel>() {}.type
            val json = RealmUtil.readFromRealm(noValidLicenseDriverListModelKey)
            val tempModel = Util.getObjectFromJson(json!!, type)
            noValidLicenseDriverListModel = tempModel as? NoValidLicenseDriverListModel
        } catch (teErr: Exception) {
            isCacheLoadError = true
            log.error("no valid license list model error: " + teErr.message)
        }
        try {
            // The rating model has its own inner try, so its failure raises the flag but does not
            // prevent the user information from being read.
            try {
                val type = object : TypeToken<DriverActiveEventRatingModel>() {}.type
                val json = RealmUtil.readFromRealm(driverActiveEventRatingModelKey)
                val tempModel = Util.getObjectFromJson(json!!, type)
                driverActiveEventRatingModel = tempModel as? DriverActiveEventRatingModel
            } catch (teErr: Exception) {
                isCacheLoadError = true
                log.error("driver active event rating model error: " + teErr.message)
            }
            // A missing or unreadable user information record raises the flag and skips the
            // timestamp read below, so userInformationTimeStamp keeps its previous value.
            val type = object : TypeToken<UserInformation>() {}.type
            val json = RealmUtil.readFromRealm(userInformationKey)
            val tempModel = Util.getObjectFromJson(json!!, type)
            userInformation = tempModel as? UserInformation
            // setUserInformation writes the timestamp as Long.toString, so it is parsed here as a
            // Long value. A result that is not a Long falls back to 0 through the elvis operator.
            val timeType = object : TypeToken<Long>() {}.type
            try {
                val timeStampJson = RealmUtil.readFromRealm(userInformationTimeStampKey)
                val tempObj = Util.getObjectFromJson(timeStampJson!!, timeType)
                userInformationTimeStamp = tempObj as? Long ?: 0
            } catch (nUiErr: Exception) {
                log.error("User Information TimeStamp error: " +nUiErr.message)
                userInformationTimeStamp = 0
            }
        } catch (uiErr: Exception) {
            isCacheLoadError= true
            log.error("User Information error: " + uiErr.message)
        }

        try {
            val type = object : TypeToken<MutableMap<String, DriverIndexHistory>>() {}.type
            val json = RealmUtil.readFromRealm(usersDriverIndexCompanyPointHistoryMapKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            usersDriverIndexCompanyPointHistoryMap = tempMap as? MutableMap<String, DriverIndexHistory>
        } catch (diErr: Exception) {
            isCacheLoadError = true
            log.error("Users Driver Index Company History: " + diErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, List<DriverIndexActiveEvent>>>() {}.type
            val json = RealmUtil.readFromRealm(usersDriverIndexCompanyPointEventSummeryKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            usersDriverIndexCompanyPointEventSummeryMap = tempMap as? MutableMap<String, List<DriverIndexActiveEvent>>
        }catch (diErr: Exception) {
            isCacheLoadError = true
            log.error("users Driver Index Company Point Event error: " + diErr.message)
        }
        try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            val json = RealmUtil.readFromRealm(usersDriverIndexCompanyPointEventSummeryTimeStampKey)
            val tempMap = Util.getObjectFromJson(json!!, type)
            usersDriverIndexCompanyPointEventSummeryTimeStampMap = tempMap as? MutableMap<String, Long>
        }catch (diErr: Exception) {
            isCacheLoadError = true
            log.error("users Driver Index Company Point Event time stamp error: " + diErr.message)
        }

        try {
            val type = object : TypeToken<String>() {}.type
            // The email and phone are stored as JSON strings by setUserEmail and setUserPhone and
            // are read back here with the String type.
            val json = RealmUtil.readFromRealm(userEmailKey)
            val tempModel = Util.getObjectFromJson(json!!, type)
            userEmail = tempModel as? String
        } catch (eErr: Exception) {
            isCacheLoadError = true
            log.error("user email error: " + eErr.message)
        }
        try {
            val type = object : TypeToken<String>() {}.type
            val json = RealmUtil.readFromRealm(userPhoneKey)
            val tempModel = Util.getObjectFromJson(json!!, type)
            userPhone = tempModel as? String
        } catch (eErr: Exception) {
            isCacheLoadError = true
            log.error("user phone error: " + eErr.message)
        }
        return isCacheLoadError
    }

    /**
     * The field is set before the Realm write, so if the write throws, the exception is logged,
     * memory holds the new phone and the stored record keeps the old one.
     */
    fun setUserPhone(userPhone: String?) {
        try {
            this.userPhone = userPhone
            RealmUtil.writeToRealm(RealmData(userPhoneKey, JsonDataUtil.getJsonString(userPhone)!!))
        } catch (ex: Exception) {
            log.error("failed to update the User Phone!, " + ex.localizedMessage)
        }
    }

    fun getUserPhone(): String? {
        return this.userPhone
    }

    /**
     * Follows the same order as setUserPhone: memory first, then Realm, and a failed write is only
     * logged.
     */
    fun setUserEmail(userEmail: String?) {
        try {
            this.userEmail = userEmail
            RealmUtil.writeToRealm(RealmData(userEmailKey, JsonDataUtil.getJsonString(userEmail)!!))
        } catch (ex: Exception) {
            log.error("failed to update the User Email!, " + ex.localizedMessage)
        }
    }

    fun getUserEmail(): String? {
        return this.userEmail
    }

    /**
     * Stamps the current time, then writes the timestamp record before the information record. If
     * the second write fails, the stored timestamp is newer than the stored information.
     */
    fun setUserInformation(userInformation: UserInformation) {
        try {
            this.userInformation = userInformation
            this.userInformationTimeStamp = System.currentTimeMillis()
            RealmUtil.writeToRealm(RealmData(userInformationTimeStampKey, this.userInformationTimeStamp.toString()))
            RealmUtil.writeToRealm(RealmData(userInformationKey, JsonDataUtil.getJsonString(userInformation)!!))
        } catch (ex: Exception) {
            log.error("failed to update the User information!, " + ex.localizedMessage)
        }
    }

    fun getUserInformation(): UserInformation ?{
        return userInformation
    }

    /**
     * Returns 0 when no user information has been saved or loaded, so callers comparing ages must
     * treat 0 as having no data.
     */
    fun getUserInformationTimestamp(): Long {
        return userInformationTimeStamp
    }

    /**
     * Has no try, unlike the user detail setters, so a serialization or Realm failure propagates
     * to the caller after the field has already changed.
     */
    fun setDriverGroupScoreList(driverGroupIndex: List<DriverGroupIndex>) {
        this.driverGroupIndex = driverGroupIndex
        RealmUtil.writeToRealm(RealmData(driverGroupIndexKey, JsonDataUtil.getJsonString(driverGroupIndex)!!))
    }
    /**
     * Nulls the field and then persists that null value through getJsonString, so the next load
     * reads back the null value rather than the old list.
     */
    fun resetDriverGroupScoreList() {
        this.driverGroupIndex = null
        RealmUtil.writeToRealm(RealmData(driverGroupIndexKey, JsonDataUtil.getJsonString(driverGroupIndex)!!))
    }

    fun setDriverScoreIndex(scores: Scores) {
        this.driverScoreList = scores
        RealmUtil.writeToRealm(RealmData(scoresKey, JsonDataUtil.getJsonString(scores)!!))
    }
    /**
     * Mirrors resetDriverGroupScoreList for the scores record.
     */
    fun resetDriverScoreIndex() {
        this.driverScoreList = null
        RealmUtil.writeToRealm(RealmData(scoresKey, JsonDataUtil.getJsonString(driverScoreList)!!))
    }

    /**
     * Keeps the caller's list object itself. setCircleList and setPredefinedCircleList store
     * copies instead.
     */
    fun setCourseList(courseList: MutableList<Course>) {
        this.courseList = courseList
        RealmUtil.writeToRealm(RealmData(courseListKey, JsonDataUtil.getJsonString(courseList)!!))
    }

    /**
     * Downloads one user's photo, decodes it and caches it through addUserImage. The result is
     * reported as onTaskComplete, onTaskFailed or onFailedNoNetwork, and only while isUiVisible is
     * true.
     */
    fun downloadUserPhoto(userId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        // The call is created and stored before the network check, so cancelAllObservers can reach
        // it even though it is enqueued only when a network is available.
        userImageCallObserver = SessionManager.getInstance().loadUserImage(userId)
        if (NetworkUtil.isNetworkAvailable()) {
            userImageCallObserver?.enqueue(object: Callback<ImageBody> {
                override fun onResponse(call: Call<ImageBody>, response: Response<ImageBody>) {
                    if (response.isSuccessful) {
                        try {
                            // A null body skips the decoding but still reaches addImageTimeStamp
                            // and onTaskComplete. The user is then treated as fresh by
                            // isCircleUserImageExpired, with no image stored.
                            response.body()?.let { body ->
                                // image data arrives as a data URI; the payload follows the comma
                                val stringByte = body.data?.split(",")!!
                                // A null data field (the !! above) or a string with no comma
                                // (index 1) throws, and either case ends in the catch below, which
                                // reports onTaskFailed.
                                val decodedString = Base64.decode(stringByte[1], Base64.DEFAULT)
                                addUserImage(userId, decodedString)
                            }
                            // Stamps the time again after addUserImage has already done so. The
                            // stored time is the later of the two.
                            addImageTimeStamp(userId)
                            if (isUiVisible) {
                                callBack.onTaskComplete()
                            }
                        } catch (ex: Exception) {
                            log.error("load User Image error $ex")
                            if (isUiVisible) {
                                callBack.onTaskFailed()
                            }
                        }
                    } else {
                            // Non-2xx responses are passed to SessionManager first, then logged
                            // and reported as failed.
                            SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                            log.error("Error for downloading User Image:" + userId + " ,  " +
                                    NetworkUtil.extractErrorMessage(response.errorBody()))
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                }
                // Also runs when the call is cancelled through cancelAllObservers.
                override fun onFailure(call: Call<ImageBody>, t: Throwable) {
                    log.error("Error for downloading User Image:" + userId + " , " + t.localizedMessage)
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            })
        } else {
            if (isUiVisible) {
                callBack.onFailedNoNetwork()
            }
        }
    }

    /**
     * Fetches one circle, saves the profiles of its members to Realm, then caches the circle under
     * circleId. Unlike the other downloads, this one is enqueued without a network check, so an
     * offline device reaches onFailure instead of onFailedNoNetwork.
     */
    fun downloadCircleDetail(circleId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        circleDetailCallObserver = SessionManager.getInstance().loadCircleDetailCall(circleId)
        circleDetailCallObserver?.enqueue(object : Callback<Circle> {
            override fun onResponse(call: Call<Circle>, response: Response<Circle>) {
                if (response.isSuccessful) {
                    response.body()?.let { circle ->
                        val profileList: MutableList<CircleUserProfile> = ArrayList()
                        if (circle.users != null && !circle.users.isNullOrEmpty()) {
                            // Only users with a profile are collected. Each such user must also
                            // carry a userId, which is asserted with !!.
                            circle.users?.forEach { user ->
                                if (user?.profile != null) {
                                    profileList.add(
                                        CircleUserProfile(user.profile!!, user.userId!!)
                                    )
                                }
                            }
                        }
                        if (profileList.isNotEmpty()) {
                            // Profile writes go through RealmUtil with no listener, so this method
                            // does not wait for them before reporting completion.
                            setUserProfile(profileList, null)
                        }
                        // The fetch time is recorded on the circle object itself before it is
                        // cached, so the stored detail carries the time it was last loaded.
                        circle.lastCheck = System.currentTimeMillis()
                        setCircleDetail(circleId, circle)
                        if (isUiVisible) {
                            callBack.onTaskComplete()
                        }
                    } ?: kotlin.run {
                        log.warn("Circle detail for $circleId, was null")
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                    log.error(
                        "Error for Circle:" + circleId + " ,  " + NetworkUtil.extractErrorMessage(
                            response.errorBody()
                        )
                    )
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            }

            override fun onFailure(call: Call<Circle>, t: Throwable) {
                log.error("Error in downloading the circle:" + circleId + " , " + t.localizedMessage)
                if (isUiVisible) {
                    callBack.onTaskFailed()
                }
            }
        })
    }

    /**
     * Fetches one member of a circle and stores only that member's profile, keyed by the userId
     * that was passed in. A success with no body or no profile still reports onTaskComplete.
     */
    fun downloadCircleUserDetail(currentCircleId: String, currentUserId: String, callBack: NetworkTaskCallback) {
        isUiVisible = true
        circleUserInfoCallObserver = SessionManager.getInstance().loadCircleUserDetail(currentCircleId, currentUserId)
        if (NetworkUtil.isNetworkAvailable()) {
            circleUserInfoCallObserver?.enqueue(object : Callback<CircleUser> {
                override fun onResponse(call: Call<CircleUser>, response: Response<CircleUser>) {
                    if (response.isSuccessful) {
                        val circleUser = response.body()
                        if (circleUser?.profile != null) {
                            setUserProfile(listOf(CircleUserProfile(circleUser.profile!!, currentUserId)), null)
                        }
                        if (isUiVisible) {
                            callBack.onTaskComplete()
                        }
                    } else {
                        SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                        log.error("Error for Circle:" + currentCircleId + ", User:" + currentUserId + " ,  " +
                                NetworkUtil.extractErrorMessage(response.errorBody()))
                        if (isUiVisible) {
                            callBack.onTaskFailed()
                        }
                    }
                }

                override fun onFailure(call: Call<CircleUser>, t: Throwable) {
                    log.error("Error in downloading the circle user:" + currentUserId + " , " + t.localizedMessage)
                    if (isUiVisible) {
                        callBack.onTaskFailed()
                    }
                }
            })
        } else {
            if (isUiVisible) {
                callBack.onFailedNoNetwork()
            }
        }
    }

    /**
     * Stores a mutable copy in memory but serializes the caller's list. Both hold the same
     * elements at the time of the call.
     */
    fun setCircleList(circleList: List<Circle>) {
        this.circleList = circleList.toMutableList()
        RealmUtil.writeToRealm(RealmData(circleListKey, JsonDataUtil.getJsonString(circleList)!!))
    }

    /**
     * Returns null for an unknown circleId. The map itself is never null (see the field note).
     */
    fun getCircleDetail(circleId: String): Circle? {
        return circleDetail!![circleId]
    }

    fun setCircleDetail(circleId: String, detail: Circle) {
        // Every update rewrites the whole detail map under one key, so the cost of a write grows
        // with the number of cached circles.
        circleDetail!![circleId] = detail
        RealmUtil.writeToRealm(RealmData(circleDetailKey, JsonDataUtil.getJsonString(circleDetail)!!))
    }

    /**
     * An empty list is ignored, and the listener is then never called.
     */
    fun setUserProfile(profiles: List<CircleUserProfile>, listener: BackgroundTaskListener?) {
        if (profiles.isNotEmpty()) {
            RealmUtil.writeCircleUserProfileToRealm(profiles, listener)
        }
    }

    fun getUserProfiles(): List<CircleUserProfile> {
        return RealmUtil.getCircleUserProfile()
    }

    /**
     * Each image is persisted as its own record whose Realm key is the bare userId, unlike the
     * fixed keys above. getCacheImage reads that same record back when the image is not in memory.
     */
    fun addUserImage (userId: String, image: ByteArray) {
        userImageByte!![userId] = image
        RealmUtil.writeToRealm(RealmData(userId, Util.getArrayJsonString(image)))
        // Every image write also refreshes its timestamp, which resets the expiry clock for that
        // user.
        addImageTimeStamp(userId)
    }

    /**
     * Rewrites the whole timestamp map for every user, not just this entry.
     */
    fun addImageTimeStamp (userId: String) {
        userImageTimeStamp!![userId] = System.currentTimeMillis()
        RealmUtil.writeToRealm(RealmData(userImageTimeKey, JsonDataUtil.getJsonString(userImageTimeStamp)!!))
    }

    /**
     * Expired means the age is strictly greater than the interval. For example, saved at 5,000 and
     * checked at 9,000 gives an age of 4,000, which counts as expired only if the interval is
     * below 4,000.
     */
    fun isCircleUserImageExpired (userId: String) : Boolean {
        // imageCacheInterval is one day (86,400,000 ms). A missing entry casts null to
        // Long, which throws, so a user with no timestamp counts as expired.
        return try {
            (System.currentTimeMillis() - userImageTimeStamp!![userId] as Long) > Constants.imageCacheInterval
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Looks in memory first, then falls back to the per-user Realm record. Bytes loaded from Realm
     * are not put back into memory, so each later call reads Realm again.
     */
    fun getCacheImage(userId: String) : Bitmap? {
        try {
            val bytes: ByteArray = if (userImageByte!![userId] != null) {
                userImageByte!![userId]!!
            } else {
                val type = object : TypeToken<ByteArray>() {}.type
                // A missing record makes readFromRealm(...)!! throw, which is caught and turned
                // into a null result.
                Util.getSerialByteArray(
                    RealmUtil.readFromRealm(userId)!!, type
                ) as ByteArray
            }

            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so a null
            // result can mean either no image or an image that could not be decoded.
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            return bmp
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Uses the same strict comparison and missing-entry rule as isCircleUserImageExpired. A null
     * timestamp map also throws inside the try and counts as expired.
     */
    fun isTwelveMonthFicoScoreExpired (userId: String) : Boolean {
        return try {
            var currentTime = System.currentTimeMillis()
            var savedDataTime = userTwelveMonthFicoScoreTimeStampMap!![userId] as Long
            (currentTime - savedDataTime) > Constants.twelveMonthFicoInterval
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Keyed by whatever id setTwelveMonthDriverIndexScoreMap was given as eid, so callers must
     * pass the same id to both methods.
     */
    fun isTwelveMonthDriverIndexScoreExpired (userId: String) : Boolean {
        return try {
            var currentTime = System.currentTimeMillis()
            var savedDataTime = userTwelveMonthDriverIndexTimeStampMap!![userId] as Long
            (currentTime - savedDataTime) > Constants.twelveMonthDriverIndexInterval
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Message reads and writes are delegated entirely to RealmUtil and have no in-memory copy in
     * this class.
     */
    fun getCircleActivities(circleId: String, userId: String): List<CircleMessage> {
        return RealmUtil.getCircleActivities(circleId, userId)
    }

    fun getGroupMessages(circleId: String): List<CircleMessage> {
        return RealmUtil.getGroupMessages(circleId)
    }

    fun getDirectMessages(circleId: String, userId: String): List<CircleMessage> {
        return RealmUtil.getDirectMessages(circleId, userId)
    }

    fun setCircleMessages(msgs: List<CircleMessage>, listener: BackgroundTaskListener?) {
        RealmUtil.writeCircleMessageToRealm(msgs, listener)
    }

    fun getUnreadActivityCount(): Map<String, Int> ? {
        return circleUnreadActivityCount
    }

    /**
     * Replaces the whole map with the caller's object, so any later change the caller makes to
     * that map shows here too.
     */
    fun setUnreadActivityCount(countMap: MutableMap<String, Int>) {
        circleUnreadActivityCount = countMap
        RealmUtil.writeToRealm(RealmData(unreadActivityCountKey, JsonDataUtil.getJsonString(circleUnreadActivityCount)!!))
    }

    /**
     * Updates one circle's count, then persists the whole map.
     */
    fun setUnreadActivityCount(circleId: String, count: Int) {
        circleUnreadActivityCount!![circleId] = count
        RealmUtil.writeToRealm(RealmData(unreadActivityCountKey, JsonDataUtil.getJsonString(circleUnreadActivityCount)!!))
    }

    fun getUnreadGroupMessageCount(): Map<String, Int> ?{
        return circleUnreadGroupMessageCount
    }

    fun setUnreadGroupMessageCount(countMap: MutableMap<String, Int>) {
        circleUnreadGroupMessageCount = countMap
        RealmUtil.writeToRealm(RealmData(unreadGroupMessageCountKey, JsonDataUtil.getJsonString(circleUnreadGroupMessageCount)!!))
    }

    fun setUnreadGroupMessageCount(circleId: String, count: Int) {
        circleUnreadGroupMessageCount!![circleId] = count
        RealmUtil.writeToRealm(RealmData(unreadGroupMessageCountKey, JsonDataUtil.getJsonString(circleUnreadGroupMessageCount)!!))
    }

    fun getUnreadMessageCount(): Map<String, CircleDirectMessageCountMap> ?{
        return circleUnreadMessageCount
    }

    fun setUnreadMessageCount(countMap: MutableMap<String, CircleDirectMessageCountMap>) {
        circleUnreadMessageCount = countMap
        RealmUtil.writeToRealm(RealmData(unreadMessageCountKey, JsonDataUtil.getJsonString(circleUnreadMessageCount)!!))
    }

    /**
     * If the circle has no entry, or that entry's scores are null, the safe calls change nothing,
     * but the unchanged map is still written to Realm.
     */
    fun setUnreadMessageCount(circleId: String, userId: String, count: Int) {
        circleUnreadMessageCount!![circleId]?.scores?.set(userId, count)
        RealmUtil.writeToRealm(RealmData(unreadMessageCountKey, JsonDataUtil.getJsonString(circleUnreadMessageCount)!!))
    }
    fun getModuleSummary(userId: String): Int? {
        return moduleSummaryData!![userId]
    }
    /**
     * The count and its timestamp are written as two separate records, count first. A failure
     * between the two leaves a new count with an old or missing time, and there is no try here to
     * catch it.
     */
    fun setModuleSummary(userId: String, count: Int) {
        moduleSummaryData!![userId] = count
        RealmUtil.writeToRealm(RealmData(moduleSummaryKey, JsonDataUtil.getJsonString(moduleSummaryData)!!))
        moduleSummaryTimeStamp!![userId] = System.currentTimeMillis()
        RealmUtil.writeToRealm(RealmData(moduleSummaryTimeKey, JsonDataUtil.getJsonString(moduleSummaryTimeStamp)!!))
    }

    fun getModuleSummaryExpired (userId: String) : Boolean {
        return try {
            // moduleSummaryInterval is six hours (21,600,000 ms). A missing entry throws on
            // the cast and counts as expired.
            var currentTime = System.currentTimeMillis()
            var savedDataTime = moduleSummaryTimeStamp!![userId] as Long
            (currentTime - savedDataTime) > Constants.moduleSummaryInterval
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Clears both module maps in memory and on disk, so every getModuleSummaryExpired check then
     * returns true until setModuleSummary runs again.
     */
    fun resetCircleMemberModuleSummary() {
        log.info("reset circle users modules")
        if (moduleSummaryData != null) {
            moduleSummaryData?.clear()
        }
        if (moduleSummaryTimeStamp != null) {
            moduleSummaryTimeStamp?.clear()
        }
        try {
            RealmUtil.writeToRealm(RealmData(moduleSummaryKey, JsonDataUtil.getJsonString(moduleSummaryData)!!))
            RealmUtil.writeToRealm(RealmData(moduleSummaryTimeKey, JsonDataUtil.getJsonString(moduleSummaryTimeStamp)!!))
        } catch (ex: Exception) {
            log.error("Error", ex)
        }
    }

    /**
     * Clears memory only. The stored record keeps the old details until the next setCircleDetail
     * call, which overwrites it with just the circles in memory at that point.
     */
    fun clearAllCircleDetail() {
        circleDetail?.clear()
    }
    /**
     * Each coaching form setter stores the JsonObject as given and persists it with no try, so
     * write failures propagate to the caller.
     */
    fun setDriverImprovementForm(driverImprovement: JsonObject) {
        coachingDriverImprovement = driverImprovement
        RealmUtil.writeToRealm(RealmData(coachingDriverImprovementFormKey, JsonDataUtil.getJsonString(driverImprovement)!!))
    }
    fun getDriverImprovementForm(): JsonObject? {
        return coachingDriverImprovement
    }
    fun setOneToOneForm(oneToOne: JsonObject) {
        coachingOneToOne = oneToOne
        RealmUtil.writeToRealm(RealmData(coachingOneToOneFormKey, JsonDataUtil.getJsonString(oneToOne)!!))
    }
    fun getOneToOneForm(): JsonObject? {
        return coachingOneToOne
    }
    fun setPccReviewForm(pccReview: JsonObject) {
        coachingPccReview = pccReview
        RealmUtil.writeToRealm(RealmData(coachingPccReviewFormKey, JsonDataUtil.getJsonString(pccReview)!!))

    }
    fun getPccReview(): JsonObject? {
        return coachingPccReview
    }

    /**
     * Copies the list into memory and serializes the caller's list, as setCircleList does.
     */
    fun setPredefinedCircleList(predefinedCircleList: List<Circle>) {
        this.predefinedCircleList = predefinedCircleList.toMutableList()
        RealmUtil.writeToRealm(RealmData(predefinedCircleListKey, JsonDataUtil.getJsonString(predefinedCircleList)!!))
    }

    fun getPredefinedCircle(): List<Circle> ?{
        return predefinedCircleList
    }

    /**
     * Entries are keyed by eid and are only ever added or replaced, never removed, by this class.
     */
    fun setDriverSummaryEventRootModel(eid: String, driverSummaryEventRootModel: CoachingSessionDriverIndexEventRootModel) {
        if (driverSummaryEventMap == null) {
            driverSummaryEventMap = HashMap<String, CoachingSessionDriverIndexEventRootModel>()
        }
        driverSummaryEventMap?.put(eid, driverSummaryEventRootModel)
        RealmUtil.writeToRealm(RealmData(driverSummaryEventMapKey, JsonDataUtil.getJsonString(driverSummaryEventMap)!!))
    }

    fun getDriverSummaryEventMap(): Map<String, CoachingSessionDriverIndexEventRootModel>? {
        return driverSummaryEventMap
    }

    fun setDriverHistorySummaryEventRootModel(eid: String, driverHistorySummaryEventRootModel: DriverActiveEventHistoryRootModel) {
        if (driverHistorySummaryEventMap == null) {
            driverHistorySummaryEventMap = HashMap<String, DriverActiveEventHistoryRootModel>()
        }
        driverHistorySummaryEventMap?.put(eid, driverHistorySummaryEventRootModel)
        RealmUtil.writeToRealm(RealmData(driverHistorySummaryEventMapKey, JsonDataUtil.getJsonString(driverHistorySummaryEventMap)!!))
    }

    fun getDriverHistorySummaryEventMap(): Map<String, DriverActiveEventHistoryRootModel>? {
        return driverHistorySummaryEventMap
    }

    /**
     * Both arguments are optional. A null userId only rewrites the current map to Realm, and a
     * null list removes the entry for that user.
     */
    fun setTwelveMonthFicoScoreMap(userId: String ?= null, ficoScoreList: List<WorkCircleUserTelematicScoreHistory> ?= null) {
        try {
            if (userTwelveMonthFicoScoreMap == null) {
                userTwelveMonthFicoScoreMap = HashMap<String, List<WorkCircleUserTelematicScoreHistory>>()
            }
            if (userId != null) {
                if (ficoScoreList != null) {
                    userTwelveMonthFicoScoreMap?.put(userId, ficoScoreList)
                } else {
                    if (userTwelveMonthFicoScoreMap?.containsKey(userId)!!) {
                        userTwelveMonthFicoScoreMap?.remove(userId)
                    }
                }
                // Runs even when the list was null and the entry was removed. For example,
                // clearing a user's list stamps the current time, so isTwelveMonthFicoScoreExpired
                // returns false for that user until the interval passes.
                addFicoScoreStamp(userId)
            }
            // Written after the timestamp, so a failure here leaves a fresh timestamp beside the
            // previously stored list. The catch only logs the error.
            RealmUtil.writeToRealm(RealmData(twelveMonthFicoScoreMapKey, JsonDataUtil.getJsonString(userTwelveMonthFicoScoreMap)!!))
        } catch (ex: Exception) {
            log.error("save twelve month fico score exception is: $ex")
        }
    }

    fun getTwelveMonthFicoScoreList(userId: String): List<WorkCircleUserTelematicScoreHistory>? {
        return userTwelveMonthFicoScoreMap?.get(userId)
    }

    /**
     * Recreates the map if the loader left it null, then rewrites the whole timestamp record.
     */
    private fun addFicoScoreStamp(userId: String) {
        if (userTwelveMonthFicoScoreTimeStampMap == null) {
            userTwelveMonthFicoScoreTimeStampMap = HashMap()
        }
        userTwelveMonthFicoScoreTimeStampMap!![userId] = System.currentTimeMillis()
        RealmUtil.writeToRealm(RealmData(twelveMonthFicoScoreTimeKey, JsonDataUtil.getJsonString(userTwelveMonthFicoScoreTimeStampMap)!!))
    }

    /**
     * Unlike the twelve-month maps, this one has no separate timestamp map. The time is set on the
     * DriverIndexHistory object itself, which also changes the caller's object.
     */
    fun setUsersDriverIndexCompanyPointHistoryMap(userId: String ?= null, driverIndexHistory: DriverIndexHistory ?= null) {
        try {
            if (this.usersDriverIndexCompanyPointHistoryMap == null) {
                this.usersDriverIndexCompanyPointHistoryMap = HashMap()
            }
            if (userId != null) {
                if (driverIndexHistory != null) {
                    driverIndexHistory.timeStamp = System.currentTimeMillis()
                    this.usersDriverIndexCompanyPointHistoryMap?.put(userId, driverIndexHistory)
                } else {
                    if (this.usersDriverIndexCompanyPointHistoryMap?.containsKey(userId)!!) {
                        this.usersDriverIndexCompanyPointHistoryMap?.remove(userId)
                    }
                }
            }
            RealmUtil.writeToRealm(
                RealmData(
                    usersDriverIndexCompanyPointHistoryMapKey,
                    JsonDataUtil.getJsonString(this.usersDriverIndexCompanyPointHistoryMap)!!
                )
            )
        } catch (ex: Exception) {
            log.error("save Users:" + userId +  ", Driver Index Company Point History Map exception is: ${ex.localizedMessage}")
        }
    }

    /**
     * A null map makes containsKey(...)!! throw, which is caught and logged, so the method returns
     * null for both a missing map and a missing user.
     */
    fun getUsersDriverIndexCompanyPointHistory(userId: String): DriverIndexHistory? {
        try {
            if (this.usersDriverIndexCompanyPointHistoryMap?.containsKey(userId)!!) {
                return this.usersDriverIndexCompanyPointHistoryMap?.get(userId)
            }
        } catch (ex: Exception) {
            log.error("Failed to get Users Driver Index Company Point History ${ex.localizedMessage}")
        }
        return null
    }

    /**
     * The key is named eid here, but it is passed to addDriverIndexTimeStamp as its userId. The
     * timestamp therefore shares this map's key, and the same null-list and stamping rules apply
     * as for the FICO map.
     */
    fun setTwelveMonthDriverIndexScoreMap(eid: String ?= null, driverIndexList: List<CoachingSessionDriverIndexModel> ?= null) {
        try {
            if (userTwelveMonthDriverIndexScoreMap == null) {
                userTwelveMonthDriverIndexScoreMap = HashMap<String, List<CoachingSessionDriverIndexModel>>()
            }
            if (eid != null) {
                if (driverIndexList != null) {
                    userTwelveMonthDriverIndexScoreMap?.put(eid, driverIndexList)
                } else {
                    if (userTwelveMonthDriverIndexScoreMap?.containsKey(eid)!!) {
                        userTwelveMonthDriverIndexScoreMap?.remove(eid)
                    }
                }
                addDriverIndexTimeStamp(eid)
            }
            RealmUtil.writeToRealm(RealmData(twelveMonthDriverIndexScoreMapKey, JsonDataUtil.getJsonString(userTwelveMonthDriverIndexScoreMap)!!))
        } catch (ex: Exception) {
            log.error("save twelve month driverIndex score exception is: ${ex.localizedMessage}")
        }
    }

    fun getTwelveMonthDriverIndexScoreList(eid: String) : List<CoachingSessionDriverIndexModel> ?{
        return userTwelveMonthDriverIndexScoreMap?.get(eid)
    }

    /**
     * The userId parameter receives the eid from setTwelveMonthDriverIndexScoreMap.
     */
    private fun addDriverIndexTimeStamp(userId: String) {
        if (userTwelveMonthDriverIndexTimeStampMap == null) {
            userTwelveMonthDriverIndexTimeStampMap = HashMap()
        }
        userTwelveMonthDriverIndexTimeStampMap!![userId] = System.currentTimeMillis()
        RealmUtil.writeToRealm(RealmData(twelveMonthDriverIndexScoreTimeKey, JsonDataUtil.getJsonString(userTwelveMonthDriverIndexTimeStampMap)!!))
    }

    fun setNoValidLicenseDriverListModel(noValidLicenseDriverListModel: NoValidLicenseDriverListModel) {
        this.noValidLicenseDriverListModel = noValidLicenseDriverListModel
        RealmUtil.writeToRealm(RealmData(noValidLicenseDriverListModelKey, JsonDataUtil.getJsonString(noValidLicenseDriverListModel)!!))
    }

    fun getNoValidLicenseDriverListModel(): NoValidLicenseDriverListModel ?{
        return noValidLicenseDriverListModel
    }

    /**
     * Accepts null and persists it, so a null model survives a reload as a null field.
     */
    fun setCurrentUserScoreBarModel(currentUserScoreBarModel: ScoreBarViewRootModel?) {
        currentUserScoreBarViewRootModel = currentUserScoreBarModel
        RealmUtil.writeToRealm(RealmData(currentUserScoreBarViewRootModelKey, JsonDataUtil.getJsonString(currentUserScoreBarViewRootModel)!!))
    }

    fun getCurrentUserScoreBarModel(): ScoreBarViewRootModel ?{
        return currentUserScoreBarViewRootModel
    }

    /**
     * Same null handling as setCurrentUserScoreBarModel, stored under the rating model's key.
     */
    fun setCurrentUserActiveEventRatingModel(driverActiveEventRatingModel: DriverActiveEventRatingModel?) {
        this.driverActiveEventRatingModel = driverActiveEventRatingModel
        RealmUtil.writeToRealm(RealmData(driverActiveEventRatingModelKey, JsonDataUtil.getJsonString(driverActiveEventRatingModel)!!))
    }

    fun getCurrentUserActiveEventRatingModel(): DriverActiveEventRatingModel?{
        return this.driverActiveEventRatingModel
    }

    /**
     * Writes the companion flag, so it affects callbacks started from any CacheHelper instance.
     */
    fun setUiFlag (flag: Boolean) {
        isUiVisible = flag
    }

    /**
     * Keeps the event list and its save time in two parallel maps keyed by userId. Both are
     * changed together and both are written to Realm on every call, and no try guards either
     * write.
     */
    fun setUserDriverIndexCompanyPointEventSummery(userId: String, activityEventList: List<DriverIndexActiveEvent>? = null) {
        if (this.usersDriverIndexCompanyPointEventSummeryMap == null) {
            this.usersDriverIndexCompanyPointEventSummeryMap = HashMap()
        }
        if (this.usersDriverIndexCompanyPointEventSummeryTimeStampMap == null) {
            this.usersDriverIndexCompanyPointEventSummeryTimeStampMap = HashMap()
        }

        // A null list removes the user from both maps. The time therefore disappears along with
        // the data, and getUserDriverIndexCompanyPointEventSummeryTimeStamp then returns null.
        if (activityEventList == null) {
            if (this.usersDriverIndexCompanyPointEventSummeryMap?.containsKey(userId)!!) {
                this.usersDriverIndexCompanyPointEventSummeryMap?.remove(userId)
            }

            if (this.usersDriverIndexCompanyPointEventSummeryTimeStampMap?.containsKey(userId)!!) {
                this.usersDriverIndexCompanyPointEventSummeryTimeStampMap?.remove(userId)
            }
        } else {
            this.usersDriverIndexCompanyPointEventSummeryMap?.put(userId, activityEventList)
            usersDriverIndexCompanyPointEventSummeryTimeStampMap?.put(userId, System.currentTimeMillis())
        }
        RealmUtil.writeToRealm(
            RealmData(
                usersDriverIndexCompanyPointEventSummeryKey,
                JsonDataUtil.getJsonString(this.usersDriverIndexCompanyPointEventSummeryMap)!!
            )
        )
        RealmUtil.writeToRealm(
            RealmData(
                usersDriverIndexCompanyPointEventSummeryTimeStampKey,
                JsonDataUtil.getJsonString(this.usersDriverIndexCompanyPointEventSummeryTimeStampMap)!!
            )
        )
    }

    /**
     * When the map is null, an empty one is created and null is returned. A map that exists
     * returns the user's list or null.
     */
    fun getUserDriverIndexCompanyPointEventSummery(userId: String): List<DriverIndexActiveEvent>? {
        try {
            if (this.usersDriverIndexCompanyPointEventSummeryMap == null) {
                this.usersDriverIndexCompanyPointEventSummeryMap = HashMap()
            } else {
               return this.usersDriverIndexCompanyPointEventSummeryMap?.get(userId)
            }
        } catch (ex: Exception) {
            log.error("failed to get UserDriverIndexCompanyPointEventSummery ${ex.localizedMessage} ")
        }
        return null
    }

    /**
     * Returns null when no time is stored, which leaves the freshness decision to the caller. As
     * in the getter above, a null map is replaced with an empty one.
     */
    fun getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId: String): Long? {
        try {
            if (this.usersDriverIndexCompanyPointEventSummeryTimeStampMap == null) {
                this.usersDriverIndexCompanyPointEventSummeryTimeStampMap = HashMap()
            } else {
                return this.usersDriverIndexCompanyPointEventSummeryTimeStampMap?.get(userId)
            }
        } catch (ex: Exception) {
            log.error("failed to get users Event Summery Time Stamp ${ex.localizedMessage} ")
        }
        return null
    }
}
