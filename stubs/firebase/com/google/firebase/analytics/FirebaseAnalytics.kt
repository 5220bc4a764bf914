// Stand-in for Firebase Analytics (com.google.firebase.analytics). Google's services need a
// device's Play services and a Firebase project, so this plain stand-in keeps only the members the
// app calls and writes each event to the app's log4j log. Like Firebase, it drops events whose
// name breaks the naming rules.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import org.apache.log4j.Logger

class FirebaseAnalytics private constructor() {
    private val log = Logger.getLogger("FirebaseAnalytics")
    @Volatile private var userId: String? = null

    fun setUserId(id: String?) {
        userId = id
    }

    fun logEvent(name: String, params: Bundle?) {
        if (!VALID_NAME.matches(name) || RESERVED_PREFIXES.any { name.startsWith(it) }) {
            log.warn("event dropped, invalid name: $name")
            return
        }
        val values = params?.keySet()?.joinToString { "$it=${params.get(it)}" }.orEmpty()
        log.info("event $name {$values} user $userId")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
    }

    companion object {
        private val VALID_NAME = Regex("[A-Za-z][A-Za-z0-9_]{0,39}")
        private val RESERVED_PREFIXES = listOf("firebase_", "google_", "ga_")
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
