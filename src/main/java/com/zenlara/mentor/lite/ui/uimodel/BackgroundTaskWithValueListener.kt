package com.zenlara.mentor.lite.ui.uimodel

/**
 * Receives the number a background task computed, e.g. an unread count.
 */
fun interface BackgroundTaskWithValueListener {
    fun onTaskComplete(value: Int)
}
