/*
 * Builds and posts the app's notifications: insight alerts that open NotificationDetailActivity,
 * and circle-message alerts that open a circle's or a member's message tab. Each path picks a
 * channel and a fixed notification ID, creates the channel on Android 8.0 and later, wraps the
 * target intent in an immutable PendingIntent and posts it. As a result, a new notification of the
 * same kind replaces the one already shown. The cancel methods remove notifications by those same
 * IDs. Every method reads the context and instance published by EdMentorApp.onCreate, so it must
 * run after that.
 */
package com.zenlara.mentor.lite

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenlara.mentor.lite.EdMentorApp.Companion.context
import com.zenlara.mentor.lite.EdMentorApp.Companion.instance
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import com.zenlara.mentor.lite.ui.activity.CircleUserInfoActivity
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.NotificationDetailActivity
import com.zenlara.mentor.lite.util.MentorValues
import org.apache.log4j.Logger

object MentorNotification {
    /**
     * Fixed notification IDs: posting again with one of these replaces the earlier notification,
     * and the cancel calls use them to remove it.
     */
    private const val FCM_CIRCLE_NOTIFICATION_ID = 888
    private const val TRIP_IN_PROGRESS_NOTIFICATION_ID = 333
    private const val INSIGHT_NO_APP_ENGAGEMENT_NOTIFICATION_ID = 901
    private const val INSIGHT_DRIVER_INDEX_INITIAL_NOTIFICATION_ID = 902
    private const val INSIGHT_DRIVER_INDEX_RATING_NOTIFICATION_ID = 903
    private const val INSIGHT_ROAD_RISK_SCORE_NOTIFICATION_ID = 904
    private const val INSIGHT_POST_EVENT_NOTIFICATION_ID = 905
    private const val INSIGHT_DRIVING_TIPS_NOTIFICATION_ID = 906

    /**
     * Channel IDs passed to both NotificationChannel and the builder. Each insight type except
     * inactivity gets its own channel, which can be silenced separately in system settings.
     */
    private const val FIREBASE_MSG_CHANNEL_ID  = "firebase message id"
    private const val INSIGHT_DRIVER_INDEX_INITIAL_CHANNEL_ID  = "insight driver index initial channel"
    private const val INSIGHT_DRIVER_INDEX_RATING_CHANNEL_ID  = "insight driver index rating channel"
    private const val INSIGHT_ROAD_RISK_SCORE_CHANNEL_ID  = "insight road risk score channel"
    private const val INSIGHT_POST_EVENT_CHANNEL_ID  = "insight post event channel"
    private const val INSIGHT_DRIVING_TIPS_CHANNEL_ID  = "insight driving tips channel"
    private const val INSIGHT_NO_APP_ENGAGEMENT_CHANNEL_ID  = "insight no app engagement channel"
    private val logger = Logger.getLogger("MentorNotification")

    /**
     * Insight type keys accepted by createInsightNotification; they select the channel and ID in
     * its when block.
     */
    const val POST_EVENT = "POST_EVENT"
    const val INSIGHT_BEHAVIOR_TIPS = "INSIGHT_BEHAVIOR_TIPS"
    const val INACTIVITY_INSIGHT = "INACTIVITY_INSIGHT"
    const val DRIVERINDEX_INITIAL_RATING = "DRIVERINDEX_INITIAL_RATING"
    const val DRIVERINDEX_RATING_CHANGE = "DRIVERINDEX_RATING_CHANGE"
    const val ROADRISK_SCORE_CHANGE = "ROADRISK_SCORE_CHANGE"


    /**
     * Any type not listed in the when keeps notification ID 0 and the no-app-engagement channel;
     * INACTIVITY_INSIGHT also keeps that channel. Example: POST_EVENT picks insight post event
     * channel and ID 905.
     */
    fun createInsightNotification(notificationType: String, titleMessage: String?, notificationData: String?) {
        logger.info("Starting Insight General Notification For $notificationType")
        var notificationid = 0
        var channelId = INSIGHT_NO_APP_ENGAGEMENT_CHANNEL_ID

        when (notificationType) {
            POST_EVENT -> {
                channelId = INSIGHT_POST_EVENT_CHANNEL_ID
                notificationid = INSIGHT_POST_EVENT_NOTIFICATION_ID
            }
            INSIGHT_BEHAVIOR_TIPS -> {
                channelId = INSIGHT_DRIVING_TIPS_CHANNEL_ID
                notificationid = INSIGHT_DRIVING_TIPS_NOTIFICATION_ID
            }
            INACTIVITY_INSIGHT -> notificationid = INSIGHT_NO_APP_ENGAGEMENT_NOTIFICATION_ID
            DRIVERINDEX_INITIAL_RATING -> {
                channelId = INSIGHT_DRIVER_INDEX_INITIAL_CHANNEL_ID
                notificationid = INSIGHT_DRIVER_INDEX_INITIAL_NOTIFICATION_ID
            }
            DRIVERINDEX_RATING_CHANGE -> {
                channelId = INSIGHT_DRIVER_INDEX_RATING_CHANNEL_ID
                notificationid = INSIGHT_DRIVER_INDEX_RATING_NOTIFICATION_ID
            }
            ROADRISK_SCORE_CHANGE -> {
                channelId = INSIGHT_ROAD_RISK_SCORE_CHANNEL_ID
                notificationid = INSIGHT_ROAD_RISK_SCORE_NOTIFICATION_ID
            }
        }
        val mContext: Context = instance!!
        val intent = Intent(mContext, NotificationDetailActivity::class.java)
        intent.setPackage(context!!.packageName)
        intent.action = "mentor.intent.INSIGHT_NOTIFICATION_ACTION"
        // The intent goes out as a launcher-style main action, with notificationData carried as an
        // extra.
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(NotificationDetailActivity.notificationData, notificationData)
        // CLEAR_TASK with NEW_TASK clears the app's existing task, so the detail screen opens as
        // the task's root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The request code is the current time truncated to Int, so calls made at different
        // milliseconds get separate PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier one's extras. A mutability flag is required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val mNotificationManager =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name carries the ID, for example Insight Messages 905 for POST_EVENT.
            // Creating an existing channel again only updates its name and keeps the user's
            // settings.
            val channelName = "Insight Messages $notificationid"
            val mChannel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT
            )
            mNotificationManager.createNotificationChannel(mChannel)
        }
        val notification = NotificationCompat.Builder(context!!, channelId)
            .setContentText(titleMessage ?: " ")
            .setContentTitle(MentorValues.getString(R.string.mentor_insight))
            .setSmallIcon(R.drawable.ic_dashboard_focus)
            .setColor(MentorValues.getColor(R.color.notification_icon_color))
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // This assignment replaces any flags that build() set, rather than adding to them.
        notification.flags = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_ONGOING_EVENT
        mNotificationManager.notify(notificationid, notification)
        logger.info("Done with Insight General Notification")
    }

    fun createFirebaseMessagingNotification(
        message: String?,
        circleId: String?,
        fromUserId: String?,
        isGroup: Boolean,
        isActivity: Boolean
    ) {
        logger.info("Starting Message Reminder Notification")
        // Nothing is posted at all for the China build.
        if (EnvironmentManager.isChinaApp()) {
            return
        }

        // With no circle ID nothing is posted, and activity-type messages are only logged; only
        // the last branch builds and posts a notification.
        if (circleId == null) {
            val mContext: Context = instance!!
            val intent = Intent(mContext, LaunchActivity::class.java)
            intent.action = Intent.ACTION_MAIN
        } else if (isActivity) {
            logger.info("Message Reminder Notification Ignore for Activity!!, for circleId: $circleId")
        } else {
            val intent: Intent
            // Group messages open the circle's message tab. Direct messages open the sender's info
            // screen on its message tab, with the circle ID passed along.
            if (isGroup) {
                val mContext: Context = instance!!
                intent = Intent(mContext, CircleDetailActivity::class.java)
                intent.putExtra(CircleDetailActivity.CIRCLE_ID, circleId)
                intent.putExtra(
                    CircleDetailActivity.LAUNCH_TAB,
                    CircleDetailActivity.DETAIL_TYPE.CIRCLE_MESSAGES.toString()
                )
                intent.action = "mentor.intent.CIRCLE_DETAIL_ACTION"
            } else {
                val mContext: Context = instance!!
                intent = Intent(mContext, CircleUserInfoActivity::class.java)
                intent.putExtra(CircleUserInfoActivity.CIRCLE_USER_ID, fromUserId)
                intent.putExtra(
                    CircleUserInfoActivity.LAUNCH_TAB,
                    CircleUserInfoActivity.DetailType.CIRCLE_MESSAGES.toString()
                )
                intent.putExtra(CircleUserInfoActivity.CIRCLE_ID, circleId)
                intent.action = "mentor.intent.CIRCLE_USER_INFO_ACTION"
            }
            intent.setPackage(context!!.packageName)
            val mNotificationManager =
                context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Whichever branch built the intent, it leaves with ACTION_MAIN and the launcher
            // category.
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = "Circle Messages"
                // High importance lets these messages appear as heads-up alerts, unlike the
                // default importance used for insight channels.
                val mChannel = NotificationChannel(
                    FIREBASE_MSG_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_HIGH
                )
                mNotificationManager.createNotificationChannel(mChannel)
            }
            val notification = NotificationCompat.Builder(context!!, FIREBASE_MSG_CHANNEL_ID)
            notification.setContentText(message ?: " ")
            notification.setContentTitle(MentorValues.getString(R.string.mentor_insight))
            notification.setSmallIcon(R.drawable.ic_dashboard_focus)
            notification.setColor(MentorValues.getColor(R.color.notification_icon_color))
            notification.setContentIntent(pendingIntent)
            notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // DEFAULT_ALL asks for the default sound, vibration and lights; on Android 8.0 and
            // later the channel settings govern these instead.
            notification.setDefaults(Notification.DEFAULT_ALL)
            notification.setPriority(NotificationCompat.PRIORITY_HIGH)
            val n = notification.build()

            n.flags = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_ONGOING_EVENT
            // All circle messages share one ID, so only the newest is shown;
            // hideMessageNotification cancels that ID.
            mNotificationManager.notify(FCM_CIRCLE_NOTIFICATION_ID, n)
        }
        logger.info("Done with Message Reminder Notification")
    }

    /**
     * Every exception is swallowed, including a missing context, so an early call simply has no
     * effect.
     */
    fun hideMessageNotification() {
        try {
            logger.info("Start hiding Message Notification")
            val mNotificationManager =
                context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(FCM_CIRCLE_NOTIFICATION_ID)
        } catch (e: Exception) {
            // ignore the exception
        }
    }

    /**
     * Runs when the app comes to the foreground. It cancels only the trip-in-progress and
     * circle-message IDs, so insight notifications stay.
     */
    fun clearAllNotification() {
        logger.info("Start Clearing all Notification")
        hideAudioCueNotificationForCurrentTrip()
        hideMessageNotification()
    }

    /**
     * Unlike hideMessageNotification, a failure here is logged.
     */
    fun hideAudioCueNotificationForCurrentTrip() {
        try {
            val mNotificationManager =
                context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(TRIP_IN_PROGRESS_NOTIFICATION_ID)
        } catch (e: Exception) {
            logger.error("Exception: " + e.localizedMessage)
        }
    }
}
