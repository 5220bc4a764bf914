package com.zenlara.mentor.lite.cache.security

import android.content.Context
import android.util.Base64
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.cache.exception.KeyDecryptingException
import io.realm.Realm
import io.realm.RealmConfiguration
import org.apache.log4j.Logger
import java.security.SecureRandom
import java.util.UUID

/**
 * Holds the offline cache's Realm encryption key and the name of the database file made with it.
 * Both live in a private preferences file of their own (not the default preferences, which logout
 * clears) and are made together on first use. A reset drops them, so the next use starts a new
 * database under a new key; files of older databases are removed by deleteOldNotUsedDatabases.
 */
class DataSecurityKeyManager private constructor(private val context: Context) {
    private val log = Logger.getLogger("DataSecurityKeyManager")
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The 64-byte Realm key. Throws KeyDecryptingException if the stored key is unreadable. */
    @get:Synchronized
    @get:Throws(KeyDecryptingException::class)
    val realmKey: ByteArray
        get() {
            ensureKey()
            val key = try {
                Base64.decode(prefs.getString(KEY_REALM_KEY, null), Base64.NO_WRAP)
            } catch (e: Exception) {
                null
            }
            if (key == null || key.size != KEY_SIZE) throw KeyDecryptingException("The stored Realm key can't be read")
            return key
        }

    @get:Synchronized
    val databaseName: String
        get() {
            ensureKey()
            return prefs.getString(KEY_DATABASE_NAME, null)!!
        }

    @Synchronized
    fun resetKeyManger() {
        log.info("realm- key reset, the next database gets a new key")
        prefs.edit().clear().commit()
    }

    /** The current database can't be opened or deleted: move to a new key and database, drop old files. */
    fun handleDatabaseCrashing() {
        log.error("realm- database crashed, starting a new one")
        resetKeyManger()
        deleteOldNotUsedDatabases()
    }

    /** Deletes cache database files other than the current one; a file still open is left for next time. */
    fun deleteOldNotUsedDatabases() {
        val current = databaseName
        context.filesDir.listFiles { _, name -> name.startsWith(DATABASE_PREFIX) && name.endsWith(DATABASE_SUFFIX) }
            ?.filter { it.name != current }
            ?.forEach {
                try {
                    Realm.deleteRealm(RealmConfiguration.Builder().name(it.name).build())
                    log.info("realm- deleted old database ${it.name}")
                } catch (e: Exception) {
                    log.warn("realm- could not delete old database ${it.name}: ${e.message}")
                }
            }
    }

    private fun ensureKey() {
        if (prefs.contains(KEY_REALM_KEY) && prefs.contains(KEY_DATABASE_NAME)) return
        val key = ByteArray(KEY_SIZE).also { SecureRandom().nextBytes(it) }
        prefs.edit()
            .putString(KEY_REALM_KEY, Base64.encodeToString(key, Base64.NO_WRAP))
            .putString(KEY_DATABASE_NAME, "$DATABASE_PREFIX${UUID.randomUUID()}$DATABASE_SUFFIX")
            .commit()
    }

    companion object {
        private const val PREFS_NAME = "data_security_key_manager"
        private const val KEY_REALM_KEY = "realm_key"
        private const val KEY_DATABASE_NAME = "realm_database_name"
        private const val DATABASE_PREFIX = "mentor_cache_"
        private const val DATABASE_SUFFIX = ".realm"
        private const val KEY_SIZE = 64

        @Volatile
        private var instance: DataSecurityKeyManager? = null

        @JvmStatic
        fun getInstance(): DataSecurityKeyManager =
            instance ?: synchronized(this) {
                instance ?: DataSecurityKeyManager(EdMentorApp.context!!.applicationContext).also { instance = it }
            }
    }
}
