package com.zenlara.mentor.lite.ui

/**
 * Told when a background task has finished, whatever its outcome.
 */
fun interface BackgroundTaskListener {
    fun onTaskComplete()
}
