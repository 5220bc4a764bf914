/*
 * Puts the bitmap delivered by a background task into the top user's round icon.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.graphics.Bitmap
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueBitmapListener
import de.hdodenhof.circleimageview.CircleImageView

class TopUserBitmapListener(private val topUserIcon: CircleImageView?) :
    BackgroundTaskWithValueBitmapListener {
    override fun onTaskComplete(image: Bitmap?) {
        // A null bitmap is passed through as is.
        topUserIcon!!.setImageBitmap(image)
    }
}
