package com.zenlara.mentor.lite.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.receiver.receiverListener.NetworkDisconnectedListener

/**
 * Tells the registering screen when a connectivity change leaves the device without a network.
 */
class NetworkStateChangeReceiver(private val listener: NetworkDisconnectedListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!NetworkUtil.isNetworkAvailable()) {
            listener.onNetworkDisconnected()
        }
    }
}
