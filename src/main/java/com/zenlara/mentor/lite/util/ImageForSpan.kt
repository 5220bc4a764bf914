package com.zenlara.mentor.lite.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image in a line of text, centred on the text's height instead of sitting on its baseline.
 */
class ImageForSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val image = drawable
        canvas.save()
        val shift = (top + bottom - image.bounds.bottom) / 2
        canvas.translate(x, shift.toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
