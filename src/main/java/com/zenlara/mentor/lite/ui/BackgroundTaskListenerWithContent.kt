package com.zenlara.mentor.lite.ui

import com.zenlara.mentor.lite.network.model.NetworkResponseStatus

/**
 * Told when a background network task has finished, with its success flag and content.
 */
fun interface BackgroundTaskListenerWithContent {
    fun onTaskComplete(status: NetworkResponseStatus)
}
