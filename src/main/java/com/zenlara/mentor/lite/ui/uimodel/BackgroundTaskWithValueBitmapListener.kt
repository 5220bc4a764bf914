package com.zenlara.mentor.lite.ui.uimodel

import android.graphics.Bitmap

/**
 * Receives the image a background task read; null when there is none.
 */
fun interface BackgroundTaskWithValueBitmapListener {
    fun onTaskComplete(image: Bitmap?)
}
