// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Google's services need a
// device's Play services and a Firebase project, so this plain stand-in keeps only the members the
// app overrides. It is an android.app.Service, so it can be declared in the manifest; a push
// arrives as a started-service intent: action MESSAGING_EVENT with the data as string extras, or
// action NEW_TOKEN with the token in extra "token".
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            ACTION_NEW_TOKEN -> extras?.getString(EXTRA_TOKEN)?.let { onNewToken(it) }
            ACTION_MESSAGING_EVENT -> onMessageReceived(
                RemoteMessage(extras?.keySet()?.mapNotNull { k -> extras.get(k)?.let { k to it.toString() } }?.toMap().orEmpty())
            )
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        private const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        private const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        private const val EXTRA_TOKEN = "token"
    }
}
