/*
 * Sends usage analytics and diagnostics to Firebase, and uploads device events to the backend, all
 * through one process-wide singleton. trackFirebaseEvent tags the session user and then hands off
 * to logEvent. The Crashlytics helpers catch every exception and send it to the log4j logger, so
 * reporting never throws into callers. trackDeviceEvent keeps two flags that drop repeated
 * location-on or location-off reports until the opposite state is reported; all other device
 * events upload every time. The nested interfaces only hold the string constants used as event
 * names.
 */
package com.zenlara.mentor.lite.eventtrack

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.apache.log4j.Logger

/**
 * As an object, its two location flags live for the whole process and are shared by every caller
 * of trackDeviceEvent.
 */
object EventTracker {
    /**
     * Both flags start false, so the first report of either location state after process start
     * always uploads. Each flag is cleared when the opposite state is uploaded.
     */
    private var locationOnSent = false
    private var locationOffSent = false
    private val logger = Logger.getLogger(EventTracker::class.java.name)

    /**
     * Does nothing when the app context is null. Any exception from Firebase is caught and logged.
     * The event is logged with an empty item id.
     */
    fun trackFirebaseEvent(event: String) {
        val context = EdMentorApp.context
        if (context != null) {
            try {
                // This instance is used only to set the user id. logEvent gets the instance again
                // through getInstance(context).
                val mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(EdMentorApp.context!!)
                // The user id is set on every call, so each event is tied to whoever is signed in
                // at that moment.
                mFirebaseAnalytics.setUserId(SessionManager.getInstance().userId)
                logEvent(context, event, "")
            } catch (e: Exception) {
                logger.error("Firebase Exception", e)
            }
        }
    }

    /**
     * Reports a handled exception to Crashlytics as a non-fatal. A failure while reporting is
     * logged, not rethrown.
     */
    fun nonFatalCrashlyticsLog(exception: Exception) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exception)
        } catch (e: Exception) {
            logger.error("Non Fatal Crashlytics Log Exception", e)
        }
    }

    /**
     * Uses the id passed in rather than the one held by SessionManager.
     */
    fun setUserId(userId: String) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        } catch (e: Exception) {
            logger.error("Set UserId Crashlytics Log Exception", e)
        }
    }

    /**
     * The user id is reset from SessionManager before each message, so breadcrumbs follow the
     * current session even after a change of user.
     */
    fun crashlyticsLog(message: String) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(SessionManager.getInstance().userId)
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: Exception) {
            logger.error("Crashlytics Log Exception", e)
        }
    }

    /**
     * The same event string is used as the Firebase event name and as the ITEM_NAME parameter.
     */
    private fun logEvent(context: Context, event: String, itemId: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event)
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }

    /**
     * Unlike logEvent, this logs everything under the fixed "select_content" event. The caller's
     * name and type travel only as ITEM_NAME and CONTENT_TYPE parameters.
     */
    private fun trackEvent(context: Context, name: String, type: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle)
    }

    // Location on/off events are only uploaded when the state changes
    fun trackDeviceEvent(event: String, listener: BackgroundTaskListener?) {
        // Trace: on, on, off, on uploads the first on, skips the second, uploads off (clearing the
        // on flag), then uploads the last on. The flag is set as soon as the task is queued, not
        // when the upload succeeds, so a failed upload still suppresses repeats.
        if (event == DeviceEvent.locationOn) {
            if (!locationOnSent) {
                // THREAD_POOL_EXECUTOR lets uploads run side by side instead of on AsyncTask's
                // serial queue. The timestamp is taken at call time, not when the task runs.
                NetworkTask.UploadDeviceEventTask(
                    event,
                    System.currentTimeMillis(),
                    listener
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                locationOnSent = true
                locationOffSent = false
            }
        } else if (event == DeviceEvent.locationOff) {
            if (!locationOffSent) {
                NetworkTask.UploadDeviceEventTask(
                    event,
                    System.currentTimeMillis(),
                    listener
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                locationOffSent = true
                locationOnSent = false
            }
        } else {
            // Any other event, such as login or logout, uploads on every call and leaves both
            // location flags untouched.
            NetworkTask.UploadDeviceEventTask(
                event,
                System.currentTimeMillis(),
                listener
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * These values are compared by trackDeviceEvent and passed as-is to the upload task. They are
     * separate from FirebaseEvent, whose login value differs in case.
     */
    interface DeviceEvent {
        companion object {
            const val locationOn = "LOCATIONON"
            const val locationOff = "LOCATIONOFF"
            const val login = "LOGIN"
            const val logout = "LOGOUT"
        }
    }

    /**
     * The intended arguments for trackFirebaseEvent. Each value becomes both the Firebase event
     * name and its ITEM_NAME.
     */
    interface FirebaseEvent {
        companion object {
            const val guide = "Guide"
            const val dashboard = "Dashboard"
            const val dashboard_tab = "Dashboard_Tab"
            const val coaching = "Coaching"
            const val coaching_tab = "Coaching_Tab"
            const val trends = "Trends"
            const val trends_tab = "Trends_Tab"
            const val trips = "Trips"
            const val trips_tab = "Trips_Tab"
            const val short_trip = "Short_Trip"
            const val speeding = "Speeding"
            const val braking = "Braking"
            const val late_start = "Late_Start"
            const val very_late_start = "Very_Late_Start"
            const val event = "Event"
            const val traveled_report_exit_button = "Traveled_Report_Exit_Button"
            const val requiring_driver_coaching = "Requiring_driver_coaching"
            const val more = "More"
            const val more_tab = "More_Tab"
            const val more_units_km = "More_Units_KM"
            const val more_units_miles = "More_Units_Miles"
            const val more_logout = "More_Logout"
            const val more_tos = "More_TOS"
            const val more_pp = "More_PP"
            const val more_fags = "More_FAQs"
            const val more_contact_support = "More_Contact_Support"
            const val notification_circle_on = "Notification_Circle_On"
            const val more_audio_notification_circles_off = "More_Audio_Notification_Circles_OFF"
            const val notification_trip_on = "Notification_Trip_On"
            const val passenger = "Passenger"
            const val playlist_tab = "Playlist_Tab"
            const val playlist = "Playlist"
            const val playlist_new = "Playlist_New"
            const val playlist_completed = "Playlist_Completed"
            const val drivers_to_alert_coaching = "Drivers_to_alert_coaching"
            const val drivers_to_alert_license = "Drivers_to_alert_license"
            const val drivers_to_alert_elearning = "Drivers_to_alert_elearning"
            /**
             * Grouped with session-level names such as login and the logging variants, rather than
             * with the screen and tab names above.
             */
            const val foreground = "Foreground"
            const val login = "Login"
            const val logging_sms = "Logging_SMS"
            const val logging_email = "Logging_Email"
            const val trip_rating = "Trip_Rating"
            const val trip_feedback = "Trip_Feedback"
            const val last_trip = "Last_Trip"
            const val personal = "Personal"
            const val trends_event_filter_all = "Trends_Event_Filter_All"
            const val trends_event_dot = "Trends_Event_Dot"
            const val trends_trip_dot = "Trends_Trip_Dot"
            const val trends_trip_date = "Trends_Trip_Date"
            const val coaching_playlist = "Coaching_Playlist"
            const val dashboard_coaching_playlist = "Dashboard_Coaching_Playlist"
            const val dashboard_last_trip = "Dashboard_Last_Trip"
            const val dashboard_bars = "Dashboard_Bars"
            const val cornering = "Cornering"
            const val acceleration = "Acceleration"
            const val distraction = "Distraction"
            const val charging_while_driving = "Charging_While_Driving"
            const val phone_charger_unplugged = "Phone_Charger_Unplugged"
            const val overall = "Overall"
            const val ribbon_overall = "Ribbon_Overall"
            const val ribbon_speeding = "Ribbon_Speeding"
            const val ribbon_braking = "Ribbon_Braking"
            const val ribbon_cornering = "Ribbon_Cornering"
            const val ribbon_acceration = "Ribbon_Acceration"
            const val ribbon_distraction = "Ribbon_Distraction"
            const val traveled_report_save_button = "Traveled_Report_Save_Button"
            const val dashboard_create_circle = "Dashboard_Create_Circle"
            const val dashboard_join_circle = "Dashboard_Join_Circle"
            const val dashboard_circle_name = "Dashboard_Circle_Name"
            const val coaching_event_detail_collision = "Coaching_event_detail_collision"
            const val coaching_event_detail_road_risk = "Coaching_event_detail_road_risk"
            const val coaching_event_detail_incident = "Coaching_event_detail_incident"
            const val coaching_event_detail_license = "Coaching_event_detail_license"
            const val quick_tour = "Quick_Tour"
            /**
             * Values in this block are sent verbatim. Firebase event names are case-sensitive, so
             * changing the case or spelling of any value here records under a new name instead of
             * continuing the existing one.
             */
            const val user_reject_ers_consent = "user_reject_ers_consent"
            const val support = "Support"
            const val more_photo = "More_Photo"
            const val circles_clap = "Circles_Clap"
            const val circles_poke = "Circles_Poke"
            const val circles_tease = "Circles_Tease"
            const val privacy_policy = "Privacy_Policy"
            /**
             * The constant name and its value use different spellings. Callers reference the name,
             * but only the value reaches Firebase.
             */
            const val more_privacyConsent = "More_Privacy_Consent"
            const val user_read_privacy_consent = "user_read_privacy_consent"
            const val user_accept_privacy_consent = "user_accept_privacy_consent"
            const val user_reject_privacy_consent = "user_reject_privacy_consent"
            const val circles_edit = "Circles_Edit"
            const val circles_group_chat = "Circles_Group_Chat"
            const val circles_driver_chat = "Circles_Driver_Chat"
            const val circles_driver_name = "Circles_Driver_Name"
            const val circles_group_notification = "Circles_Group_notification"
            const val circles_add_new_member = "Circles_Add_New_Member"
            const val circles_leave = "Circles_Leave"
            const val group_chat = "Group_chat"
            /**
             * Ends the list. A new event needs only a constant here, since trackFirebaseEvent
             * accepts any string.
             */
            const val one_to_one_chat = "One_to_one_chat"
        }
    }
}
