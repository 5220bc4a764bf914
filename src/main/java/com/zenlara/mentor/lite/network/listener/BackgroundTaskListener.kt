package com.zenlara.mentor.lite.network.listener

/**
 * Told when a background task has finished, with whether it succeeded.
 */
fun interface BackgroundTaskListener {
    fun onTaskComplete(result: Boolean)
}
