/*
 * Application subclass that sets up crash reporting, logging and Realm when the process starts,
 * then publishes itself and its context through companion fields. Two lifecycle observers run side
 * by side. The app itself only logs foreground and background changes. The inner tracker refreshes
 * caches, clears notifications and switches the dashboard schedule in SessionManager. Because the
 * companion fields are set in onCreate, code that reads them (MentorNotification,
 * MentorPermission) depends on onCreate having run first.
 */
package com.zenlara.mentor.lite

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.util.DataCollectorLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.realm.Realm
import org.apache.log4j.Logger

class EdMentorApp : Application(), ActivityLifecycleCallbacks {
    var currentActivity: Activity? = null
    /**
     * Count of started activities used only for the foreground and background log lines.
     */
    private var activityReferences = 0
    /**
     * Set only in onActivityStopped from the activity being stopped, so a stop caused by rotation
     * keeps both log lines quiet until a later stop clears it.
     */
    private var isActivityChangingConfigurations = false
    private val logger = Logger.getLogger(EdMentorApp::class.simpleName)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            logger.info("Mentor app is foreground")
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            logger.debug("Mentor app is background")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    /**
     * Null when the package manager cannot find this app's own package; the exception is only
     * printed.
     */
    val versionName: String?
        get() {
            var vName: String? = null
            try {
                vName = packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return vName
        }

    override fun onCreate() {
        super.onCreate()

        // Crashlytics Initialize
        val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true)

        // Registered ahead of the app's own callbacks, so it sits earlier in the callback list.
        registerActivityLifecycleCallbacks(
            AppLifecycleTracker()
        )


        // These must be set before any activity starts, because the tracker's start handler
        // reaches MentorNotification, which reads them with !!.
        instance = this
        context = applicationContext

        mEnv = 2

        // Call this method to start logger for the app
        DataCollectorLogger.configLog()

        // Initialize Realm
        Realm.init(this)

        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Keeps its own count of started activities. The first start runs the foreground steps, and
     * the stop that brings the count back to zero marks the session as background and starts the
     * dashboard schedule.
     */
    inner class AppLifecycleTracker : ActivityLifecycleCallbacks {
        private var numStarted = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            if (numStarted == 0) {
                EventTracker.trackFirebaseEvent("Foreground")
                SessionManager.isBackground = false
                SessionManager.instance.stopDashSchedule()
                CachePolicyManager.instance.refreshCacheInActivityStart()
                MentorNotification.clearAllNotification()
                logger.debug("App to foreground refresh all cache")
            }
            numStarted++
        }

        override fun onActivityResumed(activity: Activity) {
            // This is a one-shot request from SessionManager. An existing main screen drops its
            // top back-stack entry and shows the dashboard in place. Any other activity is
            // replaced by a new main screen. The flag is cleared afterwards, so the switch happens
            // on one resume only.
            if (SessionManager.instance.needToLaunchDashboard) {
                if (activity is MainScreenActivity) {
                    val activityUi = activity
                    activityUi.supportFragmentManager.popBackStackImmediate()
                    activityUi.switchToFragment(MainScreenActivity.MainFragmentType.DASHBOARD)
                } else {
                    val intent = Intent(
                        activity,
                        MainScreenActivity::class.java
                    )
                    intent.putExtra(
                        MainScreenActivity.LAUNCH_FRAGMENT,
                        MainScreenActivity.MainFragmentType.DASHBOARD
                    )
                    // CLEAR_TASK with NEW_TASK drops the current task, so pressing back from the
                    // dashboard does not return to the finished activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
                SessionManager.instance.needToLaunchDashboard = false
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            numStarted--
            if (numStarted == 0) {
                SessionManager.isBackground = true
                SessionManager.instance.startDashSchedule()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun gotoPlayStore() {
        val applicationInfo = EnvironmentManager.defaultPackageName
        try {
            // Tries the store app's market scheme first and falls back to the https listing when
            // no activity handles it. NEW_TASK is needed because this starts from the application
            // rather than from an activity.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$applicationInfo")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$applicationInfo")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun getFeedbackPath(): String = getInternalFolderName("feedback-data")
    fun getReportPath(): String = getExternalFolderName("report")
    fun getLoggerPath(): String = getInternalFolderName("mentor-logs")
    fun getUserFeedbackPath(): String = getInternalFolderName("user-feedback")
    fun getExternalFolder(): String = context!!.getExternalFilesDir(null).toString()
    private fun getExternalFolderName(key: String): String = context!!.getExternalFilesDir(null).toString() + "/" + key
    /**
     * getDir creates the private parent and names it with an app_ prefix; the key folder itself is
     * not created. For example, user-feedback gives …/app_<packageName>/user-feedback.
     */
    private fun getInternalFolderName(key: String): String = (context!!.getDir(context!!.packageName, MODE_PRIVATE).absolutePath
            + "/" + key)

    fun getBuildVariant(): String {
        return "productionLite"
    }

    companion object {
        /**
         * JvmName renames the property getters so they do not clash on the JVM with the explicit
         * getInstance and getContext below; the protected setters keep assignment inside this
         * class.
         */
        @get:JvmName("instanceRef")
        var instance: EdMentorApp? = null
            protected set
        @get:JvmName("contextRef")
        var context: Context? = null
            protected set
        fun getInstance(): EdMentorApp? = instance
        fun getContext(): Context? = context
        var mEnv = 2
            protected set
    }
}
