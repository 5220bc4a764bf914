package com.zenlara.mentor.lite.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenlara.mentor.lite.receiver.receiverListener.EventReceiveListener

/**
 * Hands the re-login broadcast ("relogin_event") to the screen that registered it.
 */
class AuthStateChangeReceiver(private val listener: EventReceiveListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        listener.onEventReceived()
    }
}
