package com.zenlara.mentor.lite.ui.uimodel

/**
 * Outcome of a download: done, failed, or not tried because there was no network.
 */
interface NetworkTaskCallback {
    fun onTaskComplete()

    fun onTaskFailed()

    fun onFailedNoNetwork()
}
