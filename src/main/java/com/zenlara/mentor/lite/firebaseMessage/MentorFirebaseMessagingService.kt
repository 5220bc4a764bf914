/*
 * Receives Firebase Cloud Messaging callbacks: refreshed device tokens and incoming data messages.
 * When a session access token is present, a refreshed token is uploaded in the background through
 * UploadTokenTask. Data messages are acted on only when there is an access token and a non-empty
 * payload. The payload's "type" key then selects one of two paths: an insight notification, or a
 * circle message that refreshes the message cache and posts a message notification. Any other type
 * is logged and dropped.
 */
package com.zenlara.mentor.lite.firebaseMessage

import android.os.AsyncTask
import com.zenlara.mentor.lite.MentorNotification
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.apache.log4j.Logger

class MentorFirebaseMessagingService : FirebaseMessagingService() {
    private val logger = Logger.getLogger("MentorFirebaseMessagingService")
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        logger.info("fire_base_messaging, The Token has been refreshed")
        // Each new token resets the session's token flag; UploadTokenTask clears it once the
        // token is sent, which needs a signed-in session.
        SessionManager.getInstance().resetTokenFlag()
        if (SessionManager.getAccessToken().isNotEmpty()) {
            // AsyncTask.THREAD_POOL_EXECUTOR runs the upload in parallel with other AsyncTasks
            // instead of queueing it on the default serial executor.
            NetworkTask.UploadTokenTask(token, SessionManager.getAccessToken(), false,
                SessionManager.getInstance().userId, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logger.info("fire_base_messaging, Start a new FireBase messages")
        // Both conditions must hold, so messages that arrive while signed out, or that have an
        // empty data map, are only logged.
        if (SessionManager.getAccessToken().isNotEmpty() && !remoteMessage.data.isEmpty()) {
            val data = remoteMessage.data
            logger.info("fire_base_messaging, handling a new FireBase messages:" + data +
                " ,and type:" + data["type"] + " ")
            if (!data.isEmpty()) {
                // A type not listed below, or a missing "type" key (null), matches no branch and
                // nothing happens.
                when (data["type"]) {
                    "POST_EVENT",
                    "INSIGHT_BEHAVIOR_TIPS",
                    "DRIVERINDEX_INITIAL_RATING",
                    "DRIVERINDEX_RATING_CHANGE",
                    "ROADRISK_SCORE_CHANGE",
                    "INACTIVITY_INSIGHT" -> {
                        // The type reaches here only after matching one of the literal strings, so
                        // the !! cannot throw; message and context may still be null and are
                        // passed on as they are.
                        MentorNotification.createInsightNotification(
                            data["type"]!!,
                            data["message"],
                            data["context"]
                        )
                    }

                    "message" -> {
                        // False for the China environments (indices 3..5), so there circle
                        // messages only produce a warning.
                        if (EnvironmentManager.isCircleMessageEnabled()) {
                            val message = data["message"]
                            val codriverId = data["circleId"]
                            val senderDeviceId = data["fromUserId"]
                            // Only the exact string "true" counts; a missing key or any other
                            // value gives false.
                            val isGroupMessage = data["isGroupMessage"] == "true"
                            val isCodriverActivation = data["isActivityMessage"] == "true"
                            // The cache is refreshed before the sender check, so even the user's
                            // own messages mark the message list for reloading.
                            CachePolicyManager.getInstance()
                                .refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
                            // No notification for messages sent by the current user
                            if (senderDeviceId != null && senderDeviceId == SessionManager.getInstance().userId) return
                            // message, codriverId and senderDeviceId come straight from the
                            // payload and can be null here.
                            MentorNotification.createFirebaseMessagingNotification(
                                message,
                                codriverId,
                                senderDeviceId,
                                isGroupMessage,
                                isCodriverActivation
                            )
                        } else {
                            logger.warn("Ignore the circle messages in this product!!")
                        }
                    }
                }
            }
        }
    }
}
