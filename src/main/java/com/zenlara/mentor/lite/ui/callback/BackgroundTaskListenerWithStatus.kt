/*
 * Notifies a listener that a background task ended, with a Boolean status.
 */
package com.zenlara.mentor.lite.ui.callback

interface BackgroundTaskListenerWithStatus {
    fun onTaskComplete(status : Boolean)
}
