/*
 * Keeps the app's local cache, a Realm database plus values held through SessionManager, up to
 * date with the server, and can wipe it. Public refresh calls build a list of CacheField values
 * and hand it to RefreshCacheTask, which runs on AsyncTask.THREAD_POOL_EXECUTOR and calls one
 * private update method per field in list order. Most update methods first compare the current
 * time with a timestamp stored on SessionManager against an interval constant, then make a
 * blocking gateway request and store the body through cacheHelper. Callers reach the methods
 * through the lazily created singleton in the companion object.
 */
package com.zenlara.mentor.lite.cache

import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.cache.exception.KeyDecryptingException
import com.zenlara.mentor.lite.cache.security.DataSecurityKeyManager
import com.zenlara.mentor.lite.cache.util.RealmUtil
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.tasks.AsyncTaskPostCacheListener
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Constants
import io.realm.Realm
import io.realm.RealmConfiguration
import org.apache.log4j.Logger

class CachePolicyManager {

    val log: Logger = Logger.getLogger("CachePolicyManager")!!
    /**
     * Listeners per field, one list per key; the register methods only ever add a listener once
     * per field, and the unregister methods remove it but leave the emptied list in the map.
     */
    val cacheUpdateListeners: MutableMap<CacheField, ArrayList<CacheUpdateListener>> = HashMap()

    /**
     * Fields with no branch of their own in RefreshCacheTask.doInBackground, namely ALL and
     * DRIVER_SUMMARY, fall into its else branch and run updateAllCache.
     */
    enum class CacheField {
        ALL, DRIVER_LOCAL_INDEX, DRIVER_INDEX, DRIVER_SUMMARY, COURSES, CIRCLE_LIST, LOAD_MESSAGES, DRIVER_SCORE, COACHING, PREDEFINED_CIRCLE_LIST, TWELVE_MONTHS_DRIVER_INDEX_SCORE, USER_INFORMATION
    }

    /**
     * Deletes the Realm file and resets the key manager; on any exception the key manager's crash
     * handling runs instead of the reset.
     */
    fun clearCache() {
        try {
            log.warn("realm- Start Clearing the Cache")
            // Opening and closing an instance first means a configuration or key that cannot open
            // the file throws here and goes to the catch before anything is deleted.
            val realm = Realm.getInstance(RealmUtil.getRealmConfiguration())
            realm.close()
            Realm.deleteRealm(RealmUtil.getRealmConfiguration())
            // Runs only after deleteRealm returns, so the keys are reset only once the file is
            // gone.
            DataSecurityKeyManager.getInstance().resetKeyManger()
            log.warn("realm- Done Clearing the Cache")
        } catch (e: Exception) {
            log.error("realm- Failed to clean up $e")
            DataSecurityKeyManager.getInstance().handleDatabaseCrashing()
        }
    }

    /**
     * Adds the listener to the field's list, creating the list on first use; a listener already in
     * that list is ignored, so registering twice does not double it.
     */
    fun registerCacheListener(field: CacheField, listener: CacheUpdateListener) {
        if (cacheUpdateListeners.containsKey(field)) {
            val listeners = cacheUpdateListeners[field]
            listeners?.let {
                if (!it.contains(listener)) {
                    it.add(listener)
                    // Puts back the same list object; the add above has already changed the stored
                    // list.
                    cacheUpdateListeners[field] = it
                }
            }
        } else {
            val listeners = ArrayList<CacheUpdateListener>()
            listeners.add(listener)
            cacheUpdateListeners[field] = listeners
        }
    }

    /**
     * Same rule as the single-field overload, applied to each field in turn; a field listed twice
     * in cacheFields still gets the listener only once.
     */
    fun registerCacheListener(cacheFields: List<CacheField>, listener: CacheUpdateListener) {
        for (field in cacheFields) {
            if (cacheUpdateListeners.containsKey(field)) {
                val listeners = cacheUpdateListeners[field]
                listeners?.let {
                    if (!it.contains(listener)) {
                        it.add(listener)
                        cacheUpdateListeners[field] = it
                    }
                }
            } else {
                val listeners = ArrayList<CacheUpdateListener>()
                listeners.add(listener)
                cacheUpdateListeners[field] = listeners
            }
        }
        log.debug("Cache Policy, cacheUpdateListeners: $cacheUpdateListeners")
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged; the list stays in the
     * map even when it becomes empty.
     */
    fun unRegisterCacheUpdateListener(field: CacheField, listener: CacheUpdateListener) {
        try {
            if (cacheUpdateListeners.containsKey(field)) {
                cacheUpdateListeners[field]!!.remove(listener)
            }
        } catch (ex: Exception) {
            log.error("Cache Policy, Error in unRegisterCacheUpdateListener, ${ex.localizedMessage}")
        }
    }

    /**
     * Each field is removed in its own try, so an error on one field does not stop the rest of the
     * list.
     */
    fun unRegisterCacheUpdateListener(cacheFields: List<CacheField>, listener: CacheUpdateListener) {
        for (field in cacheFields) {
            if (cacheUpdateListeners.containsKey(field)) {
                try {
                    cacheUpdateListeners[field]!!.remove(listener)
                } catch (ex: Exception) {
                    log.error("Cache Policy, unRegisterCacheUpdateListener: ${ex.localizedMessage}")
                }
            }
        }
    }

    /**
     * Refreshes summary, score and, when entitled, circle data after a trip. With circles on and
     * work circles off the list is DRIVER_SUMMARY, DRIVER_SCORE, CIRCLE_LIST; DRIVER_SUMMARY goes
     * to the task's else branch, so updateAllCache runs before the score and circle updates.
     */
    fun refreshTripRelatedCache(resetLastTrip: Boolean) {
        val refreshList = ArrayList<CacheField>()
        refreshList.add(CacheField.DRIVER_SUMMARY)
        refreshList.add(CacheField.DRIVER_SCORE)
        if (EntitlementManager.getInstance().isCircleEnable) {
            refreshList.add(CacheField.CIRCLE_LIST)
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable) {
            refreshList.add(CacheField.PREDEFINED_CIRCLE_LIST)
        }
        // The private overload returns early when there is no access token, in which case no task
        // runs and onTaskComplete is never called.
        refreshCache(refreshList, object : BackgroundTaskListener {
            override fun onTaskComplete() {
                if (EntitlementManager.getInstance().isCircleEnable) {
                    SessionManager.getInstance().resetCircleMemberModuleSummary()
                }
            }
        })
    }

    /**
     * Throttled refresh for activity start. It chooses between a full refresh and a list of
     * time-sensitive fields by how long ago SessionManager.lastLaunchTime was.
     */
    fun refreshCacheInActivityStart() {
        val currentRefreshTimeStamp = System.currentTimeMillis()
        val lastRefreshIntervalTS = currentRefreshTimeStamp - lastRefreshCacheInActivityStartTimeStamp
        // The shared timestamp starts at 0, so the first call in a process goes on to refresh;
        // later calls inside the TEN_SECONDS window return here.
        if (lastRefreshIntervalTS < Constants.TEN_SECONDS) {
            log.debug("Cache Policy, we just refresh the list in $lastRefreshCacheInActivityStartTimeStamp, please try later")
            return
        }
        // Recorded before the token check, so a call without a token still starts a new throttle
        // window.
        lastRefreshCacheInActivityStartTimeStamp = currentRefreshTimeStamp
        log.debug("Cache Policy, we need a new refresh")
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        log.debug("Cache Policy, last launch time:  ${SessionManager.getInstance().lastLaunchTime}")
        val interval = currentRefreshTimeStamp - SessionManager.getInstance().lastLaunchTime
        // Example: if lastLaunchTime is older than driverScoreCacheInterval ms, the no-argument
        // task runs with ALL, which becomes updateAllCache; otherwise only the listed fields are
        // refreshed.
        if (interval > driverScoreCacheInterval) {
            log.debug("Cache Policy, refresh all cache")
            RefreshCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            log.debug("Cache Policy, refresh all -> other time sensitive data")
            // The list skips DRIVER_SUMMARY, so the else branch and updateAllCache are not reached
            // on this path; each listed field runs its own update.
            val refreshList = ArrayList<CacheField>()
            refreshList.add(CacheField.DRIVER_SCORE)
            refreshList.add(CacheField.COURSES)
            refreshList.add(CacheField.DRIVER_INDEX)
            refreshList.add(CacheField.DRIVER_LOCAL_INDEX)
            refreshList.add(CacheField.TWELVE_MONTHS_DRIVER_INDEX_SCORE)
            if (EntitlementManager.getInstance().isCircleEnable) {
                refreshList.add(CacheField.CIRCLE_LIST)
            }
            if (EntitlementManager.getInstance().isWorkCircleEnable) {
                refreshList.add(CacheField.PREDEFINED_CIRCLE_LIST)
            }
            if (EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
                refreshList.add(CacheField.COACHING)
            }
            refreshCache(refreshList)
        }
    }

    /**
     * Starts the task without the access-token check that the list overloads make; the update
     * methods it reaches make their own network and session checks.
     */
    fun refreshCache(field: CacheField) {
        log.debug("Cache Policy, refresh cache:$field")
        RefreshCacheTask(field).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun refreshCache(cacheFields: MutableList<CacheField>, listener: BackgroundTaskListener) {
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        log.debug("Cache Policy, refresh cache:$cacheFields")
        RefreshCacheTask(cacheFields, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * An empty list still starts a task, which does nothing in the loop and just logs that it
     * finished.
     */
    fun refreshCache(cacheFields: MutableList<CacheField>) {
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        log.debug("Cache Policy, refresh cache:$cacheFields")
        RefreshCacheTask(cacheFields).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * Runs the updates one after another on the task's background thread, each blocking on its own
     * request. updateDriverIndex is forced, while courses and circle profiles still obey their own
     * intervals.
     */
    private fun updateAllCache() {
        log.info("Update all caches")
        updateCourses()
        updateDriverIndex(true)
        updateDriverPersonalScores()
        updateCurrentUserTwelveMonthsDriverIndexScore()
        if (EntitlementManager.getInstance().isCircleEnable) {
            updateCircleUserProfile()
            updateCirclesList()
            if (EnvironmentManager.isCircleMessageEnabled()) {
                updateCircleMessages()
            }
        }
        // updateCoachManagerData checks these entitlements again itself, so a direct COACHING
        // refresh keeps the same rule.
        if (EntitlementManager.getInstance().isWorkCircleEnable || EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
            updateCoachManagerData()
        }
    }

    /**
     * Loads the MY_WORKTEAM predefined circle detail when coachingCacheInterval has passed since
     * the last coaching update. Does nothing while logged out or offline.
     */
    private fun updateCoachManagerData() {
        if (!SessionManager.getInstance().shouldLogout() && isNetworkAvailable) {
            try {
                val currentTS = System.currentTimeMillis()
                // coachingCacheInterval is a Double, so this Long difference is widened and
                // compared in floating point.
                if (currentTS - SessionManager.getInstance().lastCoachingUpdateTimeStamp >= coachingCacheInterval) {
                    if (EntitlementManager.getInstance().isWorkCircleEnable || EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
                        val state = "MY_WORKTEAM"
                        SessionManager.getInstance().loadPreCircleDetail(state)
                        log.info("Work circle My Work Team Exist:" + CircleUtil.isMyWorkTeamExist() + ", My Report Report Exist:" + CircleUtil.isMyReportTeamExist())
                    } else {
                        log.info("Work circle is disabled")
                    }
                    // Set whenever the interval had passed and nothing threw, even on the disabled
                    // branch, so the next attempt waits a full interval either way.
                    SessionManager.getInstance().lastCoachingUpdateTimeStamp = currentTS
                }
            } catch (ex: Exception) {
                log.error("Cache Policy, error in coaching manager, $ex")
            }
        }
    }

    /**
     * Fetches the current user's score list with no interval check and stores it, or resets the
     * stored value when the body is null. Any exception ends the method without changing the
     * cache.
     */
    fun updateDriverPersonalScores() {
        if (!isNetworkAvailable) {
            return
        }
        if (SessionManager.getAccessToken().isEmpty()) {
            return
        }
        try {
            // Returns inside the try, so an empty user id skips the request without a log line.
            if (SessionManager.getInstance().userId.isEmpty()) return
            log.debug("refresh_driver_trend, DataCollectorLogger.dev.refresh_driver_trend")
            val response = SessionManager.getInstance()
                    .gatewayAccessManager!!
                    .getDriverScoreList(SessionManager.getAccessToken(),
                            SessionManager.getInstance().userId)
                    .execute()
            if (response.isSuccessful) {
                val scores = response.body()
                // A successful response with no body clears the stored scores rather than keeping
                // the old ones.
                if (scores == null) {
                    log.info("Cache Policy, Driver score is null, reset driver score")
                    SessionManager.getInstance().cacheHelper.resetDriverScoreIndex()
                } else {
                    log.info("Cache Policy, Driver score is set with new values")
                    SessionManager.getInstance().cacheHelper.setDriverScoreIndex(scores)
                }
            } else {
                SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                log.error("Cache Policy, Driver score is failed, ${response.code()}")
            }
        } catch (ex: Exception) {
            // Only RuntimeExceptions are logged; others, such as an IOException from execute(),
            // end the method with no log.
            if (ex is RuntimeException) {
                log.info("Cache Policy, error, $ex")
            }
        }
    }

    /**
     * With forceUpdate true the interval check is skipped; the network and token checks still
     * apply. The shown callers always pass true.
     */
    private fun updateDriverIndex(forceUpdate: Boolean) {
        val currentTS = System.currentTimeMillis()
        if (forceUpdate || currentTS - SessionManager.getInstance().lastScoreUpdateTime >= driverScoreCacheInterval) {
            log.info("Cache Policy, Start updateDriverIndex cache refresh")
            if (!isNetworkAvailable) {
                return
            }
            if (SessionManager.getAccessToken().isEmpty()) {
                return
            }
            try {
                log.info("Cache Policy, pulling data")
                val response = SessionManager.getInstance()
                        .gatewayAccessManager!!
                        .getGroupIndex(SessionManager.getAccessToken(),
                                SessionManager.getInstance().userId)
                        .execute()
                if (response.isSuccessful) {
                    val scoreList = response.body()
                    // A null or empty list both clear the stored group scores.
                    if (scoreList == null || scoreList.isEmpty()) {
                        SessionManager.getInstance().cacheHelper.resetDriverGroupScoreList()
                    } else {
                        SessionManager.getInstance().cacheHelper.setDriverGroupScoreList(scoreList)
                    }
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                    log.error("Cache Policy, failed updateDriverIndex cache refresh , ${response.code()}")
                }
                // Reached after error responses too, so a failed status also restarts the
                // interval; only an exception leaves lastScoreUpdateTime unchanged.
                SessionManager.getInstance().lastScoreUpdateTime = System.currentTimeMillis()
                log.info("Cache Policy, Finish updateDriverIndex cache refresh")
                SessionManager.getInstance().launchTime = System.currentTimeMillis()
            } catch (ex: Exception) {
                if (ex is RuntimeException) {
                    log.error("Cache Policy, Error updateDriverIndex cache refresh $ex")
                } else {
                    log.info("Cache Policy, Error updateDriverIndex cache refresh ${ex.localizedMessage}")
                }
            }
        }
    }

    private fun updateDriverCountryStateIndex() {
        val currentTS = System.currentTimeMillis()
        if (currentTS - SessionManager.getInstance().lastScoreUpdateTime >= driverScoreCacheInterval) {
            log.info("Cache Policy, Start updateLocalDriverIndex cache refresh")
        }
    }

    /**
     * Refreshes the course list once moduleCacheInterval, a Double, has passed since
     * lastModuleUpdateTime.
     */
    private fun updateCourses() {
        val currentTS = System.currentTimeMillis()
        if (currentTS - SessionManager.getInstance().lastModuleUpdateTime >= moduleCacheInterval) {
            log.info("Cache Policy, Start updateCourses cache refresh")
            if (!isNetworkAvailable) {
                return
            }
            if (SessionManager.getAccessToken().isEmpty()) {
                return
            }
            try {
                log.info("Cache Policy, Refresh cache: " + CacheField.COURSES)
                val response = SessionManager.getInstance()
                        .gatewayAccessManager!!
                        .getCourses(SessionManager.getAccessToken(),
                                SessionManager.getInstance().userId)
                        .execute()
                if (response.isSuccessful) {
                    val courseList = response.body()
                    if (courseList != null) {
                        SessionManager.getInstance().cacheHelper.setCourseList(courseList.toMutableList())
                        log.info("Cache Policy, Finish updateCourses cache refresh")
                    } else {
                        SessionManager.getInstance().cacheHelper.setCourseList(ArrayList())
                        log.warn("Cache Policy, Finish updateCourses cache refresh , list was null")
                    }
                    // Updated only on a successful response, so after an error status the next
                    // call tries again at once instead of waiting an interval.
                    SessionManager.getInstance().lastModuleUpdateTime = System.currentTimeMillis()
                } else {
                    SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                    log.error("Cache Policy, Failed updateCourses cache refresh , ${response.code()}")
                }
            } catch (ex: Exception) {
                if (ex is RuntimeException) {
                    log.error("Cache Policy, Error updateCourses cache refresh", ex)
                } else {
                    log.error("Cache Policy, Error updateCourses cache refresh ${ex.localizedMessage}")
                }
            }
        }
    }

    /**
     * Reloads profiles of the circle users already held by SessionManager once
     * userProfileCacheInterval has passed since the last reload.
     */
    private fun updateCircleUserProfile() {
        val currentTS = System.currentTimeMillis()
        if (currentTS - SessionManager.getInstance().lastCircleUserProfileUpdateTime >= userProfileCacheInterval) {
            log.info("Cache Policy, Start updateCircleUserProfile cache refresh")
            if (!isNetworkAvailable) {
                return
            }
            if (SessionManager.getAccessToken().isEmpty()) {
                return
            }
            try {
                val members = SessionManager.getInstance().circleUsersProfile
                // Ids are appended each with a comma after it; members with ids 7 and 9 give
                // "7,9,".
                var users = ""
                if (!members.isNullOrEmpty()) {
                    for (member in members) {
                        users = users + member.userId + ","
                    }
                    SessionManager.getInstance().loadCircleUsersProfile(users)
                }
                // Set even when there were no members, so an empty member set still waits a full
                // interval before the next try.
                SessionManager.getInstance().lastCircleUserProfileUpdateTime = System.currentTimeMillis()
                log.info("Cache Policy, Finish updateCircleUserProfile cache refresh")
            } catch (ex: Exception) {
                if (ex is RuntimeException) {
                    log.info("Cache Policy, Error updateCircleUserProfile cache refresh")
                }
            }
        }
    }

    /**
     * No interval check: each call fetches the circle list. It checks shouldLogout, while the
     * course and index updates check for an empty access token.
     */
    private fun updateCirclesList() {
        if (!isNetworkAvailable) {
            return
        }
        if (SessionManager.getInstance().shouldLogout()) {
            return
        }
        try {
            log.info("Cache Policy, Start updateCirclesList cache refresh")
            val response = SessionManager.getInstance()
                    .gatewayAccessManager!!
                    .getCirclesList(SessionManager.getAccessToken())
                    .execute()
            if (response.isSuccessful) {
                val circles = response.body()
                // A null body stores an empty list, so stale circles are cleared.
                if (circles != null) {
                    SessionManager.getInstance().cacheHelper.setCircleList(circles)
                    log.info("Cache Policy, Finish updateCirclesList cache refresh")
                } else {
                    SessionManager.getInstance().cacheHelper.setCircleList(ArrayList())
                    log.info("Cache Policy, Finish updateCirclesList cache refresh, list was null")
                }
            } else {
                SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                log.info("Cache Policy, Failed updateCirclesList cache refresh, " + response.code() + " ")
            }
        } catch (ex: Exception) {
            log.error("Cache Policy, Error updateCirclesList cache refresh", ex)
            if (ex is RuntimeException) {
                log.info("Cache Policy, Error updateCirclesList cache refresh")
            }
        }
    }

    /**
     * Fetches circle messages newer than lastMessageFetchTimeStamp and passes them to
     * CircleMessageManager.
     */
    private fun updateCircleMessages() {
        if (!isNetworkAvailable || SessionManager.getInstance().shouldLogout()) {
            log.warn("Cache Policy, no network or the user should login")
            return
        }
        try {
            log.info("Cache Policy, DataCollectorLogger.info.load_circle_messages")
            // Taken before the request, so the next fetch starts from when this request was sent
            // rather than when it returned.
            val timeStamp = System.currentTimeMillis()
            val response = SessionManager.getInstance()
                    .gatewayAccessManager!!
                    .getCircleMessage(
                            SessionManager.getAccessToken(),
                            SessionManager.getInstance().userId,
                            SessionManager.getInstance().lastMessageFetchTimeStamp.toString())
                    .execute()
            if (response.isSuccessful) {
                val circleMessages = response.body()
                if (circleMessages != null) {
                    CircleMessageManager.getInstance().loadCircleMessages(circleMessages)
                } else {
                    log.warn("Cache Policy, load circle messages was null")
                }
                // Advances even when the body was null; an error status or an exception keeps the
                // old timestamp, so those messages are asked for again.
                SessionManager.getInstance().lastMessageFetchTimeStamp = timeStamp
            } else {
                SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
                log.error("Cache Policy, DataCollectorLogger.info.load_circle_messages, Failed circle msg error: " + response.code())
            }
        } catch (ex: Exception) {
            log.error("Cache Policy, DataCollectorLogger.info.load_circle_messages, Load circle msg error: $ex")
        }
    }

    /**
     * Runs a set of SessionManager getters and calls for the current user's twelve-month and
     * active-event data, at most once per last12MonthDriverIndexScoreInterval.
     */
    private fun updateCurrentUserTwelveMonthsDriverIndexScore() {
        if (SessionManager.getInstance().shouldLogout() || !isNetworkAvailable) {
            return
        }
        try {
            val currentTS = System.currentTimeMillis()
            if (currentTS - SessionManager.getInstance().last12MonthsDriverIndexScoreTimeStamp >= last12MonthDriverIndexScoreInterval) {
                // The property reads below are expressions whose results are dropped; they run
                // only for what their getters do.
                SessionManager.getInstance().currentUserTwelveMonthDriverIndex
                // Set after the first getter, so if it throws the interval does not restart, but
                // if a later call throws the timestamp is already stored and the rest wait a full
                // interval.
                SessionManager.getInstance().last12MonthsDriverIndexScoreTimeStamp = currentTS
                SessionManager.getInstance().getCurrentUserScoreBar()
                SessionManager.getInstance().currentUserDriverIndexActiveEventSummary
                SessionManager.getInstance().getNoValidLicenseDriver()
                SessionManager.getInstance().getCurrentUserDriverIndexActiveEventRating()
                SessionManager.getInstance().getCurrentUserDriverIndexActiveEventHistorySummary()
            }
        } catch (ex: Exception) {
            log.error("Cache Policy, error updateCurrentUserDriverIndexScore, $ex")
        }

    }

    /**
     * True when more than moduleCacheInterval ms has passed since detail.lastCheck; a lastCheck of
     * 0 is always expired, and exactly equal to the interval is not.
     */
    fun checkCircleDetailExpiration(detail: Circle): Boolean {
        val currentTS = System.currentTimeMillis()
        return currentTS - detail.lastCheck > moduleCacheInterval
    }

    /**
     * A network that is still connecting counts as available; no active network gives false.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager: ConnectivityManager = EdMentorApp.getContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

    /**
     * Reloads user information only when logged in, NetworkUtil reports a network, and more than
     * 86400000 ms have passed since the stored timestamp; a difference equal to it still returns.
     */
    private fun updateUserInformation() {
        val userInfoSaveTimeStamp = SessionManager.getInstance().cacheHelper.getUserInformationTimestamp()
        val currentTS = System.currentTimeMillis()
        if (SessionManager.getInstance().shouldLogout() || !NetworkUtil.isNetworkAvailable()
                || currentTS - userInfoSaveTimeStamp <= 86400000L
        ) {
            return
        }
        try {
            SessionManager.getInstance().getUserInformation()
        } catch (ex: Exception) {
            log.error("Cache Policy, Error updateUserInformation cache refresh ${ex.localizedMessage}")
        }
    }

    /**
     * No interval, network or login check here; each PREDEFINED_CIRCLE_LIST refresh loads
     * MY_REPORTS directly.
     */
    private fun updatePredefinedCircles() {
        SessionManager.getInstance().loadPreCircleDetail("MY_REPORTS")
    }

    companion object {

        /**
         * All intervals are compared with differences of System.currentTimeMillis values, so they
         * are in milliseconds; the two Double constants make those comparisons floating point.
         */
        const val driverScoreCacheInterval = 43200000L
        const val last12MonthDriverIndexScoreInterval = 1000L * 60L * 60L * 24L //24 hour
        const val userProfileCacheInterval = 2592000000L //30 days
        const val moduleCacheInterval = 1.26E7
        const val coachingCacheInterval = 1.26E7
        /**
         * Kept in the companion, so the activity-start throttle is shared across all callers in
         * the process.
         */
        var lastRefreshCacheInActivityStartTimeStamp: Long = 0
        /**
         * The JvmName annotations give the property getters Java names that do not clash with the
         * explicit getCurrentInstance and getInstance functions.
         */
        @get:JvmName("currentInstanceRef")
        var currentInstance: CachePolicyManager? = null
        fun getCurrentInstance(): CachePolicyManager? = currentInstance
        fun getInstance(): CachePolicyManager = instance
        /**
         * Filled on the first successful getRealmConfiguration call and reused after that.
         */
        private var realmConfigurationInstance: RealmConfiguration? = null
        @get:JvmName("instanceRef")
        val instance: CachePolicyManager
            get() {
                // Double-checked creation: the second null check inside the lock stops two threads
                // that both saw null from each creating an instance.
                if (currentInstance == null) {
                    synchronized(CachePolicyManager::class.java) {
                        if (currentInstance == null) {
                            currentInstance = CachePolicyManager()
                            // Runs once, when the singleton is created, inside the lock.
                            DataSecurityKeyManager.getInstance().deleteOldNotUsedDatabases()
                        }
                    }
                }
                return currentInstance!!
            }

        @Throws(KeyDecryptingException::class)
        fun getRealmConfiguration(): RealmConfiguration {
            // If RealmUtil throws KeyDecryptingException the field stays null, so the next call
            // tries again.
            realmConfigurationInstance ?: run {
                realmConfigurationInstance = RealmUtil.getRealmConfiguration()
            }

            return realmConfigurationInstance as RealmConfiguration
        }

        /**
         * Carries the fields to refresh into a background run and, when a listener is given, tells
         * it once the run ends.
         */
        class RefreshCacheTask : AsyncTaskPostCacheListener {

            /**
             * Every constructor leaves at least the given fields here; the no-argument one uses
             * ALL.
             */
            private var toRefreshFields = mutableListOf<CacheField>()
            private var mListener: BackgroundTaskListener? = null

            constructor() {
                toRefreshFields.clear()
                toRefreshFields.add(CacheField.ALL)
            }

            constructor(field: CacheField) {
                toRefreshFields.clear()
                toRefreshFields.add(field)
            }

            /**
             * Keeps the caller's list object itself, so changes the caller makes to it before the
             * task runs are seen by the loop.
             */
            constructor(fields: MutableList<CacheField>) {
                toRefreshFields = fields
            }

            constructor(fields: MutableList<CacheField>, listener: BackgroundTaskListener?) {
                mListener = listener
                toRefreshFields = fields
            }

            /**
             * Does nothing but log when the session should log out; otherwise runs the update for
             * each field in list order, so a list holding ALL twice runs updateAllCache twice.
             */
            override fun doInBackground(vararg params: Void): MutableList<CacheField> {
                //Do background task
                log.info("Cache Policy, do refreshing database and it was error in reading database:${SessionManager.getInstance().isErrorInAccessToDataBase}")
                if (!SessionManager.getInstance().shouldLogout()) {
                    for (field in toRefreshFields) {
                        when (field) {
                            CacheField.COURSES -> instance.updateCourses()
                            CacheField.DRIVER_INDEX -> instance.updateDriverIndex(true)
                            CacheField.DRIVER_LOCAL_INDEX -> instance.updateDriverCountryStateIndex()
                            CacheField.DRIVER_SCORE -> instance.updateDriverPersonalScores()
                            CacheField.CIRCLE_LIST -> instance.updateCirclesList()
                            CacheField.LOAD_MESSAGES -> if (EnvironmentManager.isCircleMessageEnabled()) {
                                instance.updateCircleMessages()
                            }
                            CacheField.PREDEFINED_CIRCLE_LIST -> instance.updatePredefinedCircles()
                            CacheField.COACHING -> instance.updateCoachManagerData()
                            CacheField.TWELVE_MONTHS_DRIVER_INDEX_SCORE -> instance.updateCurrentUserTwelveMonthsDriverIndexScore()
                            CacheField.USER_INFORMATION -> instance.updateUserInformation()
                            else -> {
                                instance.updateAllCache()
                            }
                        }
                    }
                    log.info("Cache Policy, success, Refresh cache finished!!!")
                } else {
                    log.warn("Cache Policy, User need to login")
                }
                // Returns the same list whether or not updates ran, so onPostExecute cannot tell a
                // skipped run from a completed one.
                return toRefreshFields
            }

            /**
             * The listener is called after every run, including one skipped because the user had
             * to log out.
             */
            override fun onPostExecute(fields: List<CacheField>?) {
                super.onPostExecute(fields)
                if (mListener != null) {
                    mListener!!.onTaskComplete()
                }
            }
        }

    }
    /**
     * Callback type stored per field in cacheUpdateListeners.
     */
    interface CacheUpdateListener {
        fun onCacheUpdated()
    }
}
