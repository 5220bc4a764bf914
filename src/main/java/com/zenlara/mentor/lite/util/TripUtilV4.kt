/*
 * Reads trip scores from a list of Score entries by taking the first entry whose category matches,
 * either a requested category or TOTAL. It returns that entry's value as display text, as an Int,
 * its rating, or its change from a previous list. Ratings are also mapped to color names and
 * rounded button drawables, and color names back to drawables. A null list or no match falls back
 * to " 0 ", 0 or null; the logger is the only shared state.
 */
package com.zenlara.mentor.lite.util

import android.graphics.drawable.Drawable
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.model.ScoreRating
import org.apache.log4j.Logger

object TripUtilV4 {
    /**
     * Padded fallback text that the string getters return when no value exists.
     */
    private const val ZERO_VALUE = " 0 "
    private val logger = Logger.getLogger("TripUtilV4")

    /**
     * Formats the matching entry's value as plain text, such as "85"; a missing list, entry or
     * value leaves " 0 ".
     */
    fun getGivenCategoryScore(category: ScoreCategory, scores: List<Score>?): String {
        var categoryScore = ZERO_VALUE

        val score: Score? = getCategoryScore(category, scores)

        if (score?.value != null) {
            try {
                categoryScore = "" + score.value
            } catch (e: Exception) {
                logger.error("Error in reading score " + e.localizedMessage)
            }
        }
        return categoryScore
    }

    /**
     * Scans in order and returns the first entry with this category, or null.
     */
    fun getCategoryScore(category: ScoreCategory, scores: List<Score>?): Score? {
        if (scores != null) {
            for (score in scores) {

                if (category == score.category) {
                    return score
                }
            }
        }
        return null
    }

    fun getTotalScoreValue(scores: List<Score>?): String {
        var totalScore = ZERO_VALUE

        val score: Score? = getTotalCategory(scores)

        if (score?.value != null) {
            try {
                totalScore = "" + score.value
            } catch (e: Exception) {
                logger.error("Error in reading score " + e.localizedMessage)
            }
        }
        return totalScore
    }

    /**
     * Returns the TOTAL value as an Int, and 0 when it is absent, so 0 also stands for a missing
     * value.
     */
    fun getTotalScoreValueTypeInt(scores: List<Score>?): Int {
        var totalScore = 0

        val score: Score? = getTotalCategory(scores)

        if (score?.value != null) {
            try {
                totalScore = score.value!!
            } catch (e: Exception) {
                logger.error("Error in reading score " + e.localizedMessage)
            }
        }
        return totalScore
    }

    /**
     * Returns the rating of the TOTAL entry, or null when the list, entry or rating is missing.
     */
    fun getTotalScoreRating(scores: List<Score>?): ScoreRating? {
        var rating: ScoreRating? = null
        val score: Score? = getTotalCategory(scores)
        if (score?.rating != null) {
            try {
                rating = score.rating!!
            } catch (e: Exception) {
                logger.error("Error in reading rating " + e.localizedMessage)
            }
        }
        return rating
    }

    /**
     * Subtracts the previous TOTAL value from the current one, so 80 now and 72 before give 8, and
     * 65 now gives -7; the result is null when either total is missing.
     */
    fun getTotalScoreTrends(
        currScore: List<Score>?,
        previousScore: List<Score>?
    ): Int? {
        var trends: Int? = null
        val score = getTotalCategory(currScore)
        val previousTotScore: Score? = getTotalCategory(previousScore)

        if (score?.value != null) {
            try { // calculate trends only when there is previous score available
                if (previousScore != null && previousTotScore?.value != null) {
                    trends = score.value!! - previousTotScore.value!!
                }
            } catch (e: Exception) {
                logger.error("Error in reading score and previous score " + e.localizedMessage)
            }
        }
        return trends
    }

    /**
     * GREAT and GOOD share the good drawable and POOR and RISKY share the risky one; AVERAGE and
     * any other rating use the average one.
     */
    fun getCustomizeDrawable(scoreRating: ScoreRating): Drawable {
        return when (scoreRating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> MentorValues.getDrawable(R.drawable.round_corner_good_btn)
            ScoreRating.AVERAGE -> MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
            ScoreRating.POOR, ScoreRating.RISKY -> MentorValues.getDrawable(R.drawable.round_corner_risky_btn)
            else -> MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
        }
    }

    /**
     * Returns the TOTAL value as a Double, or null when no TOTAL entry exists.
     */
    fun getScoreValue(scoreList: List<Score>): Double? {
        for (score in scoreList) {
            if (score.category == ScoreCategory.TOTAL) {
                return score.value.toDouble()
            }
        }
        return null
    }

    /**
     * Gives the color name for the first entry of subCategory; an empty string, not "gray", means
     * no such entry exists.
     */
    fun getScoreValueColorName(
        scoreList: List<Score>, subCategory: ScoreCategory
    ): String {
        for (score in scoreList) {
            if (score.category == subCategory) {
                val rating: ScoreRating = score.rating
                val colorName = getCustomizeColorName(rating)
                return colorName ?: "gray"
            }
        }
        return ""
    }

    /**
     * Uses the same grouping as getCustomizeDrawable, with "gray" for any other rating.
     */
    fun getCustomizeColorName(
        scoreRating: ScoreRating
    ): String {
        return when (scoreRating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> "green"
            ScoreRating.AVERAGE -> "yellow"
            ScoreRating.POOR, ScoreRating.RISKY -> "red"
            else -> "gray"
        }
    }

    /**
     * Maps the names from getCustomizeColorName back to drawables; "gray" and unknown names get
     * the average drawable, as in getCustomizeDrawable.
     */
    fun getCustomizeDrawableFromColorName(colorName: String): Drawable {
        return when (colorName) {
            "green" -> MentorValues.getDrawable(R.drawable.round_corner_good_btn)
            "yellow" -> MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
            "red" -> MentorValues.getDrawable(R.drawable.round_corner_risky_btn)
            else -> MentorValues.getDrawable(R.drawable.round_corner_avg_btn)
        }
    }

    /**
     * Finds the first TOTAL entry; all the total getters share it, so they agree on which entry
     * counts.
     */
    private fun getTotalCategory(scores: List<Score>?): Score? {
        if (scores != null) {
            for (score in scores) {
                if (score.category == ScoreCategory.TOTAL) {
                    return score
                }
            }
        }
        return null
    }
}
