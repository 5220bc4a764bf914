package com.zenlara.mentor.lite.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal score bar: the reached part is filled up to the progress (0–100) and ends in a
 * label box showing the score text.
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progressText: String = ""
        private set
    var progress: Int = 0
        private set
    var reachedColor: Int = Color.rgb(66, 145, 241)
        private set
    var textBgColor: Int = Color.rgb(204, 204, 204)
        private set

    private var target = 0
    private var stepMs = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val step: Runnable = object : Runnable {
        override fun run() {
            if (progress == target) return
            progress += if (target > progress) 1 else -1
            invalidate()
            postDelayed(this, stepMs)
        }
    }

    fun setReachedBarColor(color: Int) {
        reachedColor = color
        invalidate()
    }

    fun setProgressTextBgColor(color: Int) {
        textBgColor = color
        invalidate()
    }

    /**
     * Shows the text and the bar at progress percent, after delay ms (at once when 0).
     */
    fun showProgress(text: String, progress: Int, delay: Long = 0L) {
        removeCallbacks(step)
        progressText = text
        target = progress.coerceIn(0, 100)
        val show = Runnable {
            this.progress = target
            invalidate()
        }
        if (delay > 0) postDelayed(show, delay) else show.run()
    }

    /**
     * Shows the text at once and grows the bar from its current length to progress, one percent
     * every stepMs.
     */
    fun showProgressWithNoDelay(text: String, progress: Int, stepMs: Long) {
        removeCallbacks(step)
        progressText = text
        target = progress.coerceIn(0, 100)
        this.stepMs = stepMs
        step.run()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = height * 0.6f
        val boxWidth = paint.measureText(progressText) + height
        val end = paddingLeft + (width - paddingLeft - paddingRight - boxWidth) * progress / 100f
        paint.color = reachedColor
        rect.set(paddingLeft.toFloat(), height * 0.3f, end, height * 0.7f)
        canvas.drawRect(rect, paint)
        paint.color = textBgColor
        rect.set(end, 0f, end + boxWidth, height.toFloat())
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(progressText, rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
