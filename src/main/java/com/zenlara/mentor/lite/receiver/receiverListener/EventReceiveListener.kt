package com.zenlara.mentor.lite.receiver.receiverListener

/**
 * Told when the broadcast a receiver listens for arrives.
 */
abstract class EventReceiveListener {
    abstract fun onEventReceived()
}
