/*
 * Shows one driving-score category as a card with a title, a rating label and a ribbon icon. The
 * constructor inflates the card's layout and caches its child views, which every later call writes
 * to. setupCategory picks the category's score from the given list through TripUtilV4 and fills
 * the title, rating and ribbon from it. updateBackground and updateRatingTextVisibility only
 * change how the card looks, so they can be called before or after setupCategory.
 */
package com.zenlara.mentor.lite.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.util.ImageUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.TripUtilV4

class TrendCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this card as the root to inflate attaches the layout to the card and returns the
     * card itself, so the lookups below search its own children.
     */
    private lateinit var rView: View
    private lateinit var container: View
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var rate: TextView

    init {
        rView = inflate(context, R.layout.trend_card, this)
        title = rView.findViewById(R.id.trend_title)
        rate = rView.findViewById(R.id.trend_rate)
        icon = rView.findViewById(R.id.trend_icon)
        container = rView.findViewById(R.id.trend_container)
    }

    /**
     * Swaps between the white and grey rounded backgrounds on the inner container, not on the card
     * itself.
     */
    fun updateBackground(active: Boolean) {
        if (active) container.background =
            MentorValues.getDrawable(R.drawable.round_corner_white_btn) else container.background =
            MentorValues.getDrawable(R.drawable.round_corner_grey_btn)
    }

    /**
     * INVISIBLE keeps the label's space in the layout, so hiding the rating does not move the
     * title or the icon.
     */
    fun updateRatingTextVisibility(visible: Boolean) {
        if (visible) rate.visibility = View.VISIBLE else rate.visibility = View.INVISIBLE
    }

    /**
     * The icon is made visible first in every case, so a previously hidden icon shows again. When
     * no score or rating is found, the icon falls back to that category's grey ribbon and the
     * rating text keeps whatever it held before.
     */
    fun setupCategory(category: ScoreCategory, scores: List<Score>?) {
        icon.visibility = View.VISIBLE
        when (category) {
            ScoreCategory.TOTAL -> {
                title.text = MentorValues.getString(R.string.overall)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.TOTAL, scores)
                // The null check covers both a missing score and a score without a rating, and
                // lets the lines below use rating as non-null.
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getOverallRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_overall_gray))
                }
            }
            ScoreCategory.ACCELERATION -> {
                title.text = MentorValues.getString(R.string.acceleration)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.ACCELERATION, scores)
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getAccelerationRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_acceleration_gray))
                }
            }
            ScoreCategory.BRAKING -> {
                title.text = MentorValues.getString(R.string.braking)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.BRAKING, scores)
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getBrakingRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_braking_gray))
                }
            }
            ScoreCategory.CORNERING -> {
                title.text = MentorValues.getString(R.string.cornering)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.CORNERING, scores)
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getCorneringRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_cornering_gray))
                }
            }
            ScoreCategory.DISTRACTION -> {
                title.text = MentorValues.getString(R.string.distraction)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.DISTRACTION, scores)
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getDistractionRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_distraction_gray))
                }
            }
            else -> {
                title.text = MentorValues.getString(R.string.speeding)
                val score = TripUtilV4.getCategoryScore(ScoreCategory.SPEEDING, scores)
                if (score?.rating != null) {
                    rate.text = MentorValues.getI18nString(score.rating.toString())
                    icon.setImageDrawable(ImageUtil.getSpeedingRibbon(score.rating))
                } else {
                    icon.setImageDrawable(MentorValues.getDrawable(R.drawable.ribbon_speed_gray))
                }
            }
        }
    }
}
