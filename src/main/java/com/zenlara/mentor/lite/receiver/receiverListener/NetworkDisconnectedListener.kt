package com.zenlara.mentor.lite.receiver.receiverListener

/**
 * Told when the device loses its network connection.
 */
fun interface NetworkDisconnectedListener {
    fun onNetworkDisconnected()
}
