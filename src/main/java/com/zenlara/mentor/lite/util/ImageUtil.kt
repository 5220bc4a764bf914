/*
 * Maps scores and score ratings to star and ribbon graphics, and provides small bitmap helpers.
 * Numeric scores share one set of thresholds, 800, 710, 560 and 500. These thresholds pick a
 * prebuilt star drawable and also compose a five-star strip from single star bitmaps on a Canvas.
 * The rating-based functions each pick a red, yellow or green ribbon for one category through
 * MentorValues. The bitmap helpers render a drawable into a fixed square or shift a bitmap down
 * with empty space above it.
 */
package com.zenlara.mentor.lite.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.ScoreRating
import org.apache.log4j.Logger

object ImageUtil {

    private val logger: Logger = Logger.getLogger(ImageUtil::class.java.simpleName)

    /**
     * Thresholds are checked from the highest down and the first match wins: 720 gives four green
     * stars, while 499 or any negative score gives one red star.
     */
    fun getStars(context: Context, score: Int): Drawable {
        return when {
            score >= 800 -> context.resources.getDrawable(R.drawable.five_stars_green)
            score >= 710 -> context.resources.getDrawable(R.drawable.four_stars_green)
            score >= 560 -> context.resources.getDrawable(R.drawable.three_stars_yellow)
            score >= 500 -> context.resources.getDrawable(R.drawable.two_stars_red)
            else -> context.resources.getDrawable(R.drawable.one_star_red)
        }
    }

    /**
     * Decodes the gray star plus the red, yellow and green stars. If any decode returns null, the
     * gray star is returned unchanged instead of a strip, and it may itself be null.
     */
    fun joinImages(context: Context, score: Int): Bitmap? {
        val topImage: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.star_gray)
        val bottomImage: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.star_red)
        val bottomImage2: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.star_yellow)
        val bottomImage3: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.star_green)

        val bitmap: Bitmap? = topImage
        val width: Int
        val height: Int

        if (topImage == null || bottomImage == null || bottomImage2 == null || bottomImage3 == null) {
            logger.error("Attention, one or more of resources are null!!??")
            return bitmap
        }
        // Each slot is the red star's width plus 10 pixels of spacing, and the canvas is five
        // slots wide: a 40-pixel star gives 50-pixel slots and a 250-pixel strip.
        width = 10 + bottomImage.width
        // Uses the first colored star taller than the gray one, checked in red, yellow, green
        // order. If none is taller, it uses the gray star's height.
        height = when {
            topImage.height < bottomImage.height -> bottomImage.height
            topImage.height < bottomImage2.height -> bottomImage2.height
            topImage.height < bottomImage3.height -> bottomImage3.height
            else -> topImage.height
        }
        try {
            val joinedBitmap = Bitmap.createBitmap(width * 5, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(joinedBitmap)
            // Filled stars use the score's color and the rest are gray: 800 and up gives five
            // green, 710 four green, 560 three yellow, 500 two red, and anything lower one red.
            // Every star is drawn at the top edge of its slot.
            when {
                score >= 800 -> {
                    canvas.drawBitmap(bottomImage3, 0F, 0F, null)
                    canvas.drawBitmap(bottomImage3, width.toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage3, (width * 2).toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage3, (width * 3).toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage3, (width * 4).toFloat(), 0F, null)
                }
                score >= 710 -> {
                    canvas.drawBitmap(bottomImage3, 0F, 0F, null)
                    canvas.drawBitmap(bottomImage3, width.toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage3, (width * 2).toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage3, (width * 3).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 4).toFloat(), 0F, null)
                }
                score >= 560 -> {
                    canvas.drawBitmap(bottomImage2, 0F, 0F, null)
                    canvas.drawBitmap(bottomImage2, width.toFloat(), 0F, null)
                    canvas.drawBitmap(bottomImage2, (width * 2).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 3).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 4).toFloat(), 0F, null)
                }
                score >= 500 -> {
                    canvas.drawBitmap(bottomImage, 0F, 0F, null)
                    canvas.drawBitmap(bottomImage, width.toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 2).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 3).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 4).toFloat(), 0F, null)
                }
                else -> {
                    canvas.drawBitmap(bottomImage, 0F, 0F, null)
                    canvas.drawBitmap(topImage, width.toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 2).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 3).toFloat(), 0F, null)
                    canvas.drawBitmap(topImage, (width * 4).toFloat(), 0F, null)
                }
            }
            return joinedBitmap
        } catch (e: Exception) {
            // If creating or drawing the strip throws, the error is logged and the single gray
            // star is returned instead.
            logger.error("Attention, Failed to generate to icon", e)
        }
        return bitmap
    }

    /**
     * RISKY and POOR map to red, AVERAGE to yellow, and every other rating to green. The five
     * category functions below use the same mapping with their own drawables.
     */
    fun getOverallRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_overall_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_overall_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_overall_green)
        }
    }

    fun getAccelerationRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_acceleration_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_acceleration_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_acceleration_green)
        }
    }

    fun getBrakingRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_braking_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_braking_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_braking_green)
        }
    }

    fun getCorneringRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_cornering_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_cornering_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_cornering_green)
        }
    }

    fun getDistractionRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_distraction_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_distraction_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_distraction_green)
        }
    }

    fun getSpeedingRibbon(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.RISKY, ScoreRating.POOR -> MentorValues.getDrawable(R.drawable.ribbon_speed_red)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.ribbon_speed_yellow)
            else -> MentorValues.getDrawable(R.drawable.ribbon_speed_green)
        }
    }

    /**
     * The drawable is stretched to fill a 24 by 24 pixel ARGB bitmap regardless of its intrinsic
     * size. The size is in raw pixels, not density-independent units.
     */
    fun convertDrawableToBitmap(drawable: Drawable): Bitmap {
        val SIZE = 24
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, SIZE, SIZE)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The new bitmap keeps the width and is taller by paddingTop. The original is drawn below that
     * band, which is left blank. For example, 24 by 24 with 8 padding gives 24 by 32.
     */
    fun addPaddingTopBitmap(bitmap: Bitmap, paddingTop: Int): Bitmap {
        val paddedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height + paddingTop, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(paddedBitmap)
        canvas.drawBitmap(bitmap, 0F, paddingTop.toFloat(), null)
        return paddedBitmap
    }

    /**
     * Returns the launcher foreground mipmap resource id for use as the notification icon.
     */
    fun getAppNotificationIconResourceId() = R.mipmap.ic_fleet_launcher_foreground
}
