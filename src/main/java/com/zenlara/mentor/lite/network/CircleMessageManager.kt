/*
 * Works on top of SessionManager, which holds the stored messages and the unread counts.
 * loadCircleMessages copies the three unread-count maps and adds one for each fetched message from
 * someone else that the counting rules accept. It then writes the maps back and stores the whole
 * batch. The formMessage methods stamp outgoing messages with the user's id, cached name and
 * current time, and sendCircleMessage hands them to a background task. The remaining getters and
 * resets read or clear the counts per circle or per sender.
 */
package com.zenlara.mentor.lite.network

import android.os.AsyncTask
import com.zenlara.mentor.lite.network.model.CircleDirectMessageCountMap
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleMessages
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.util.Util
import org.apache.log4j.Logger

/**
 * Circle chat: builds and sends messages, files the ones fetched from the server into the offline
 * store, and keeps the unread counts of each circle (group messages, activities, and direct
 * messages per sender). The user's own messages never count as unread.
 */
class CircleMessageManager private constructor() {
    private val log = Logger.getLogger(CircleMessageManager::class.java.simpleName)
    /**
     * Looked up on each access rather than kept, so the current SessionManager instance is used.
     */
    private val session: SessionManager
        get() = SessionManager.getInstance()

    fun loadCircleMessages(circleMessages: CircleMessages) {
        // A null or empty batch returns before any count or stored message changes.
        val messages = circleMessages.messages ?: return
        if (messages.isEmpty()) return
        val myId = session.userId
        // Counts are built on copies and written back once the loop ends; a null map from the
        // session starts empty.
        val groupCounts = HashMap(session.getUnreadGroupMessageCountMap() ?: emptyMap())
        val activityCounts = HashMap(session.getUnreadActivityCountMap() ?: emptyMap())
        val directCounts = HashMap(session.getUnreadMessageCountMap() ?: emptyMap())
        for (message in messages) {
            val circleId = message.circleId ?: continue
            val from = message.fromDriverId ?: continue
            // Messages with no circle or sender, and the user's own, add to no count.
            if (from == myId) continue
            when {
                // Activities and direct messages count only for their recipients, as their lists show them.
                message.isGroupMessage != true && message.toDriverIds?.contains(myId) != true -> continue
                // Activity is checked before group, so a message flagged as both counts only as an
                // activity.
                message.isActivityMessage == true -> activityCounts[circleId] = (activityCounts[circleId] ?: 0) + 1
                message.isGroupMessage == true -> groupCounts[circleId] = (groupCounts[circleId] ?: 0) + 1
                else -> {
                    // Direct counts are kept per sender within each circle: two direct messages
                    // from u1 in circle c1, with nothing stored yet, leave c1 mapped to {u1: 2}.
                    val senders = directCounts[circleId]?.scores ?: HashMap()
                    senders[from] = (senders[from] ?: 0) + 1
                    directCounts[circleId] = CircleDirectMessageCountMap(senders)
                }
            }
        }
        session.setUnreadGroupMessageCount(groupCounts)
        session.setUnreadActivityCount(activityCounts)
        session.setUnreadMessageCount(directCounts)
        // Every message of the batch is stored, including those the counting loop skipped.
        session.addCircleMessages(messages, null)
        log.info("Loaded ${messages.size} circle messages")
    }

    /**
     * Null when the circle's details are not cached or no member has that id.
     */
    fun findUserById(userId: String, circleId: String): CircleUser? =
        session.getCircleDetailFromCache(circleId)?.users?.firstOrNull { it.userId == userId }

    /**
     * A message to the whole circle.
     */
    fun formMessage(text: String, circleId: String, isActivityMessage: Boolean): CircleMessage =
        newMessage(text, circleId, isActivityMessage).apply { isGroupMessage = true }

    /**
     * A message to the given members; mentorId, the work circle's manager, gets a copy.
     */
    fun formMessage(text: String, circleId: String, toDriverIds: List<String>, toDriverNames: List<String>,
                    isGroupMessage: Boolean, isActivityMessage: Boolean, mentorId: String?): CircleMessage =
        newMessage(text, circleId, isActivityMessage).apply {
            this.isGroupMessage = isGroupMessage
            this.toDriverIds = toDriverIds
            this.toDriverNames = toDriverNames
            this.mentorId = mentorId
        }

    private fun newMessage(text: String, circleId: String, isActivityMessage: Boolean): CircleMessage {
        val me = session.userId
        // The sender name stays null when the user is not found among the cached members of that
        // circle.
        val myName = findUserById(me, circleId)?.let { Util.getUserName(it) }
        return CircleMessage(
            circleId = circleId,
            fromDriverId = me,
            fromDriverName = myName,
            messageText = text,
            messageTimestamp = System.currentTimeMillis(),
            isActivityMessage = isActivityMessage
        )
    }

    @Suppress("DEPRECATION")
    fun sendCircleMessage(message: CircleMessage, listener: BackgroundTaskListenerWithContent?) {
        // Runs on the shared thread pool, so several sends may run at once instead of one after
        // another.
        NetworkTask.SendMessageTask(message, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun getMessagesByCircleId(circleId: String): List<CircleMessage> = session.getGroupMessages(circleId)

    fun getMessagesByUserAndCircle(circleId: String, userId: String): List<CircleMessage> =
        session.getDirectMessages(circleId, userId)

    fun getActivitiesByCircleId(circleId: String): List<CircleMessage> =
        session.getCircleActivities(circleId, session.userId)

    /**
     * Zero when no map is stored or the circle has no entry.
     */
    fun getUnreadGroupMessageCount(circleId: String): Int? = session.getUnreadGroupMessageCountMap()?.get(circleId) ?: 0

    fun resetUnreadGroupMessageCount(circleId: String) {
        session.resetUnreadGroupMessageCount(circleId)
    }

    fun getUnreadActivityCount(circleId: String): Int = session.getUnreadActivityCountMap()?.get(circleId) ?: 0

    fun resetUnreadActivityCount(circleId: String) {
        session.resetUnreadActivityCount(circleId)
    }

    /**
     * All unread direct messages in the circle, whoever sent them.
     */
    fun getUnreadPersonalMessageCount(circleId: String): Int =
        session.getUnreadMessageCountMap()?.get(circleId)?.scores?.values?.sum() ?: 0

    fun getUnreadMessageCount(circleId: String, userId: String): Int? =
        session.getUnreadMessageCountMap()?.get(circleId)?.scores?.get(userId) ?: 0

    fun resetUnreadMessageCount(circleId: String, userId: String) {
        session.resetUnreadMessageCount(circleId, userId)
    }

    companion object {
        const val ED_CLAP = "ED_CLAP"
        const val ED_POKE = "ED_POKE"
        const val ED_TEASE = "ED_TEASE"
        private var instance: CircleMessageManager? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): CircleMessageManager {
            if (instance == null) instance = CircleMessageManager()
            return instance!!
        }

        fun getED_CLAP(): String = ED_CLAP
        fun getED_POKE(): String = ED_POKE
        fun getED_TEASE(): String = ED_TEASE
    }
}
