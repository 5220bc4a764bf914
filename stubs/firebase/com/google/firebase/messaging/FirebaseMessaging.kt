// Stand-in for Firebase Cloud Messaging's FirebaseMessaging. Google's services need a device's
// Play services and a Firebase project, so this plain stand-in keeps only the members the app
// calls. The token is made here: a random id created once and kept in the app's private
// preferences, so it is stable for the install (until the app's data is cleared).
package com.google.firebase.messaging

import android.app.ActivityThread
import android.content.Context
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    @Volatile
    var isAutoInitEnabled: Boolean = true

    val token: Task<String>
        get() = try {
            // Firebase finds the application by itself too; the app passes no context here.
            val app = ActivityThread.currentApplication() ?: throw IllegalStateException("No application")
            Task(tokenOf(app), null)
        } catch (e: Exception) {
            Task(null, e)
        }

    @Synchronized
    private fun tokenOf(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_TOKEN, null)?.let { return it }
        val token = "local-" + UUID.randomUUID()
        prefs.edit().putString(KEY_TOKEN, token).commit()
        return token
    }

    companion object {
        private const val PREFS_NAME = "com.google.firebase.messaging"
        private const val KEY_TOKEN = "token"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
