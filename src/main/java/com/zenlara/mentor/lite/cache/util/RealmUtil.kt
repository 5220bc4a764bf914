package com.zenlara.mentor.lite.cache.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlara.mentor.lite.cache.exception.KeyDecryptingException
import com.zenlara.mentor.lite.cache.security.DataSecurityKeyManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleRealmMessage
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import com.zenlara.mentor.lite.network.model.RealmData
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmQuery
import org.apache.log4j.Logger

/**
 * The offline cache's storage: key/value records (RealmData), circle member profiles and circle
 * messages in the encrypted Realm. Every call opens and closes its own Realm instance. Failures
 * are logged: reads then give null or an empty list, and writes still call their listener.
 */
object RealmUtil {
    private val log = Logger.getLogger("RealmUtil")
    private val gson = Gson()
    private const val CIRCLE_USER_PROFILES_KEY = "realm_circle_user_profiles"

    @Throws(KeyDecryptingException::class)
    fun getRealmConfiguration(): RealmConfiguration {
        val keyManager = DataSecurityKeyManager.getInstance()
        // Name and key are read under the manager's lock so a concurrent reset can't split them.
        return synchronized(keyManager) {
            RealmConfiguration.Builder().name(keyManager.databaseName).encryptionKey(keyManager.realmKey).build()
        }
    }

    fun readFromRealm(key: String): String? = attempt("read $key", null) {
        withRealm { it.where(RealmData::class.java).equalTo("key", key).findFirst()?.value }
    }

    fun writeToRealm(data: RealmData) {
        attempt("write ${data.key}", Unit) { withRealm { realm -> realm.executeTransaction { it.insertOrUpdate(data) } } }
    }

    fun deleteDataFromRealm(key: String) {
        attempt("delete $key", Unit) {
            withRealm { realm ->
                realm.executeTransaction { it.where(RealmData::class.java).equalTo("key", key).findAll().deleteAllFromRealm() }
            }
        }
    }

    /** Adds the profiles, replacing stored ones with the same userId. */
    fun writeCircleUserProfileToRealm(profiles: List<CircleUserProfile>, listener: BackgroundTaskListener?) {
        attempt("write user profiles", Unit) {
            withRealm { realm ->
                realm.executeTransaction { tx ->
                    val merged = LinkedHashMap<Any?, CircleUserProfile>()
                    profilesIn(tx).forEach { merged[it.userId] = it }
                    profiles.forEach { merged[it.userId] = it }
                    tx.insertOrUpdate(RealmData(CIRCLE_USER_PROFILES_KEY, gson.toJson(merged.values.toList())))
                }
            }
        }
        listener?.onTaskComplete()
    }

    fun getCircleUserProfile(): List<CircleUserProfile> = attempt("read user profiles", emptyList()) { withRealm(::profilesIn) }

    /** Adds the messages, replacing stored ones with the same circleMessageId; messages without an id are skipped. */
    fun writeCircleMessageToRealm(messages: List<CircleMessage>, listener: BackgroundTaskListener?) {
        attempt("write circle messages", Unit) {
            withRealm { realm ->
                realm.executeTransaction { tx ->
                    messages.filter { it.circleMessageId != null }.forEach { tx.insertOrUpdate(toRealmMessage(it)) }
                }
            }
        }
        listener?.onTaskComplete()
    }

    /** Activity messages (poke, clap, tease) of the circle that were sent to userId, oldest first. */
    fun getCircleActivities(circleId: String, userId: String): List<CircleMessage> =
        messages(circleId, { it.equalTo("isActivityMessage", true) }) { it.toDriverIds?.contains(userId) == true }

    /** The circle's group chat, without its activity messages, oldest first. */
    fun getGroupMessages(circleId: String): List<CircleMessage> =
        messages(circleId, { it.equalTo("isGroupMessage", true) }) { it.isActivityMessage != true }

    /** Direct messages in the circle between the current user and userId, oldest first. */
    fun getDirectMessages(circleId: String, userId: String): List<CircleMessage> {
        val me = SessionManager.getInstance().userId
        return messages(circleId, { it }) {
            val to = it.toDriverIds.orEmpty()
            it.isGroupMessage != true && it.isActivityMessage != true &&
                ((it.fromDriverId == me && userId in to) || (it.fromDriverId == userId && me in to))
        }
    }

    private fun messages(
        circleId: String,
        query: (RealmQuery<CircleRealmMessage>) -> RealmQuery<CircleRealmMessage>,
        keep: (CircleRealmMessage) -> Boolean
    ): List<CircleMessage> = attempt("read messages of $circleId", emptyList()) {
        withRealm { realm -> query(realm.where(CircleRealmMessage::class.java).equalTo("circleId", circleId)).findAll()
            .filter(keep).sortedBy { it.messageTimestamp ?: 0L }.map(::toCircleMessage) }
    }

    private fun profilesIn(realm: Realm): List<CircleUserProfile> {
        val json = realm.where(RealmData::class.java).equalTo("key", CIRCLE_USER_PROFILES_KEY).findFirst()?.value
            ?: return emptyList()
        return gson.fromJson(json, object : TypeToken<List<CircleUserProfile>>() {}.type)
    }

    /** CircleRealmMessage's copy constructor needs text and both recipient lists; others are copied field by field. */
    private fun toRealmMessage(m: CircleMessage): CircleRealmMessage =
        if (m.messageText != null && m.toDriverIds != null && m.toDriverNames != null) CircleRealmMessage(m)
        else CircleRealmMessage().apply {
            circleMessageId = m.circleMessageId
            fromDriverName = m.fromDriverName
            messageText = m.messageText
            circleId = m.circleId
            fromDriverId = m.fromDriverId
            messageTimestamp = m.messageTimestamp
            isGroupMessage = m.isGroupMessage
            isActivityMessage = m.isActivityMessage
            m.toDriverIds?.let { toDriverIds!!.addAll(it) }
            m.toDriverNames?.let { toDriverNames!!.addAll(it) }
        }

    private fun toCircleMessage(r: CircleRealmMessage): CircleMessage = CircleMessage().apply {
        circleMessageId = r.circleMessageId
        fromDriverName = r.fromDriverName
        messageText = r.messageText
        circleId = r.circleId
        fromDriverId = r.fromDriverId
        messageTimestamp = r.messageTimestamp
        isGroupMessage = r.isGroupMessage
        isActivityMessage = r.isActivityMessage
        toDriverIds = r.toDriverIds?.let { ArrayList(it) }
        toDriverNames = r.toDriverNames?.let { ArrayList(it) }
    }

    private inline fun <T> withRealm(block: (Realm) -> T): T {
        val realm = Realm.getInstance(getRealmConfiguration())
        try {
            return block(realm)
        } finally {
            realm.close()
        }
    }

    private inline fun <T> attempt(what: String, fallback: T, block: () -> T): T =
        try {
            block()
        } catch (e: Exception) {
            log.error("realm- failed to $what: $e")
            fallback
        }
}
