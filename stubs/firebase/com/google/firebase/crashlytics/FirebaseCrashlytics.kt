// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics). Google's services need a
// device's Play services and a Firebase project, so this plain stand-in keeps only the members the
// app calls and writes crash logs and non-fatal exceptions to the app's log4j log.
package com.google.firebase.crashlytics

import org.apache.log4j.Logger

class FirebaseCrashlytics private constructor() {
    private val log = Logger.getLogger("FirebaseCrashlytics")
    @Volatile private var collectionEnabled = true
    @Volatile private var userId: String? = null

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserId(identifier: String?) {
        userId = identifier
    }

    fun log(message: String) {
        if (collectionEnabled) log.info("[user $userId] $message")
    }

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) log.error("[user $userId] non-fatal exception", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
