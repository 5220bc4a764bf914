/*
 * Resolves app resources through the application context held by EdMentorApp, turning resource
 * ids, rating strings and server keys into display text, colors, drawables and pixel sizes.
 * Lookups that can miss a resource catch Resources.NotFoundException and fall back to an empty
 * string, 0 or a transparent drawable, so callers get a value instead of that exception. The
 * rating helpers match the exact strings "green", "yellow" and "red" to matching resources, and
 * anything else falls to a gray or default variant. EdMentorApp.context must be set before any
 * call, because it is dereferenced with !! and a null throws NullPointerException, which only
 * convertDpToPixel catches.
 */
package com.zenlara.mentor.lite.util

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.widget.Toast
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.ScoreRating
import java.util.Locale

object MentorValues {
    /**
     * Built fresh on each read. It copies the current configuration so the shared one stays
     * unchanged, then forces the English locale on the copy; only getEnglishString reads it.
     */
    private val englishConfiguration: Configuration
        get() {
            val config = EdMentorApp.context!!.resources.configuration
            val englishConfig = Configuration(config)
            englishConfig.setLocale(Locale("en"))
            return englishConfig
        }

    /**
     * Rebuilt on every read, so the texts follow the current locale; the list keeps insertion
     * order: password reset, other, then the help prompt.
     */
    val fleetShiftFeedbackItems: List<String>
        get() {
            val spinnerList = ArrayList<String>()
            spinnerList.add(getString(R.string.support_password_reset))
            spinnerList.add(getString(R.string.other))
            spinnerList.add(getString(R.string.how_can_we_help))
            return spinnerList
        }

    private fun showToast() {
        Toast.makeText(EdMentorApp.context, "Id not found!", Toast.LENGTH_SHORT).show()
    }


    /**
     * A missing resource id yields an empty string instead of throwing; a null context still
     * throws, since only NotFoundException is caught.
     */
    fun getString(stringId: Int): String {
        try {
            return EdMentorApp.context!!.resources.getString(stringId)
        } catch (e: Resources.NotFoundException) {
        }

        return ""
    }

    /**
     * Passes the second parameter to Resources.getString as the single format argument for the
     * resource text; a missing id yields an empty string.
     */
    fun getString(stringId: Int, color: Int): String {
        try {
            return EdMentorApp.context!!.resources.getString(stringId, color)
        } catch (e: Resources.NotFoundException) {
        }

        return ""
    }

    /**
     * Both extra parameters are passed as format arguments in order, filling the first and second
     * placeholders; a missing id yields an empty string.
     */
    fun getString(stringId: Int, color: Int, scolor: Int): String {
        try {
            return EdMentorApp.context!!.resources.getString(stringId, color, scolor)
        } catch (e: Resources.NotFoundException) {
        }

        return ""
    }

    /**
     * Reads the string through a context built from the English configuration, so the result is
     * the English text whatever the device locale; unlike getString, a missing id is not caught
     * here.
     */
    fun getEnglishString(stringId: Int): String {
        return EdMentorApp.context!!.createConfigurationContext(englishConfiguration).resources.getString(stringId)
    }

    /**
     * Compares case-insensitively from top to bottom and returns the first match, so "HARD
     * BRAKING" and "hard braking" both give the localized hard_braking text. Null gives null, and
     * any unmatched label is returned unchanged.
     */
    fun getI18nString(string: String?): String? {
        if (string == null) return null
        if (string.equals("average", ignoreCase = true)) {
            return getString(R.string.average)
        }
        if (string.equals("good", ignoreCase = true)) {
            return getString(R.string.good)
        }
        if (string.equals("poor", ignoreCase = true)) {
            return getString(R.string.poor)
        }
        if (string.equals("great", ignoreCase = true)) {
            return getString(R.string.great)
        }
        if (string.equals("risky", ignoreCase = true)) {
            return getString(R.string.risky)
        }
        if (string.equals("speeding", ignoreCase = true)) {
            return getString(R.string.speeding)
        }

        if (string.equals("Hard Cornering", ignoreCase = true)) {
            return getString(R.string.hard_cornering)
        }
        if (string.equals("Hard Braking", ignoreCase = true)) {
            return getString(R.string.hard_braking)
        }
        if (string.equals("Hard Acceleration", ignoreCase = true)) {
            return getString(R.string.hard_acceleration)
        }
        if (string.equals("Smooth Acceleration", ignoreCase = true)) {
            return getString(R.string.smooth_acceleration)
        }
        if (string.equals("Smooth Maneuver", ignoreCase = true)) {
            return getString(R.string.smooth_maneuver)
        }

        if (string.equals("Call Received", ignoreCase = true)) {
            return getString(R.string.call_received)
        }
        if (string.equals("Outgoing Call", ignoreCase = true)) {
            return getString(R.string.outgoing_call)
        }
        if (string.equals("Phone Manipulation", ignoreCase = true)) {
            return getString(R.string.phone_manipulation)
        }
        if (string.equals("Smooth Left Turn", ignoreCase = true)) {
            return getString(R.string.smooth_left_turn)
        }
        if (string.equals("Smooth Right Turn", ignoreCase = true)) {
            return getString(R.string.smooth_right_turn)
        }
        if (string.equals("Smooth Stop", ignoreCase = true)) {
            return getString(R.string.smooth_stop)
        }
        if (string.equals("Reverse", ignoreCase = true)) {
            return getString(R.string.reverse)
        }
        if (string.equals("Seat Belt off", ignoreCase = true)) {
            return getString(R.string.seat_belt_off)
        }
        if (string.equals("Engine off", ignoreCase = true)) {
            return getString(R.string.engine_off)
        }
        if (string.equals("Smooth Start", ignoreCase = true)) {
            return getString(R.string.smooth_start)
        }
        return string
    }

    /**
     * Uses the theme-less Resources.getColor(int); a missing id gives 0, which as an ARGB value is
     * fully transparent black.
     */
    fun getColor(colorId: Int): Int {
        try {
            return EdMentorApp.context!!.resources.getColor(colorId)
        } catch (e: Resources.NotFoundException) {
        }

        return 0
    }

    /**
     * Looks up a raw resource by name at runtime; Resources.getIdentifier returns 0 when no raw
     * resource has that name, so callers must treat 0 as not found.
     */
    fun getCountryFlagId(countryNameKey: String): Int {
        return EdMentorApp.context!!.resources.getIdentifier(countryNameKey, "raw", EdMentorApp.context!!.packageName)
    }

    /**
     * A missing id returns a transparent ColorDrawable, so the result is never null even though
     * the declared type of getRatingDrawable allows it.
     */
    fun getDrawable(drawableId: Int): Drawable {
        try {
            return EdMentorApp.context!!.resources.getDrawable(drawableId)
        } catch (e: Resources.NotFoundException) {
        }

        return ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Matching is exact and case-sensitive, so "Green" or an empty string falls through to the
     * dark grey background.
     */
    fun getRatingDrawable(rating: String): Drawable? {
        when (rating) {
            "green" -> return getDrawable(R.drawable.round_corner_good_btn)
            "yellow" -> return getDrawable(R.drawable.round_corner_avg_btn)
            "red" -> return getDrawable(R.drawable.round_corner_risky_btn)
            else -> return getDrawable(R.drawable.round_corner_dark_grey_btn)
        }
    }

    /**
     * Null and any string other than the three exact lowercase colors map to the gray collision
     * icon.
     */
    fun getCollisionDrawableId(rating: String?): Int {
        if (rating != null) {
            when (rating) {
                "green" -> return R.drawable.collisions_green
                "yellow" -> return R.drawable.collisions_yellow
                "red" -> return R.drawable.collisions_red
            }
        }
        return R.drawable.collisions_gray
    }

    /**
     * Same rule as the collision lookup: null or unmatched ratings give the gray license icon.
     */
    fun getLicenseDrawableId(rating: String?): Int {
        if (rating != null) {
            when (rating) {
                "green" -> return R.drawable.license_green
                "yellow" -> return R.drawable.license_yellow
                "red" -> return R.drawable.license_red
            }
        }
        return R.drawable.license_gray
    }

    /**
     * Null or unmatched ratings give the gray incidents icon.
     */
    fun getIncidentDrawableId(rating: String?): Int {
        if (rating != null) {
            when (rating) {
                "green" -> return R.drawable.incidents_green
                "yellow" -> return R.drawable.incidents_yellow
                "red" -> return R.drawable.incidents_red
            }
        }
        return R.drawable.incidents_gray
    }

    /**
     * Null or unmatched ratings give the gray road-risk icon.
     */
    fun getRoadRiskDrawableId(rating: String?): Int {
        if (rating != null) {
            when (rating) {
                "green" -> return R.drawable.roadrisk_green
                "yellow" -> return R.drawable.roadrisk_yellow
                "red" -> return R.drawable.roadrisk_red
            }
        }
        return R.drawable.roadrisk_gray
    }

    /**
     * Takes a non-null rating; an unmatched value returns the collisions_gray id used by
     * getCollisionDrawableId.
     */
    fun getRoundCollisionDrawableId(rating: String): Int {
        when (rating) {
            "green" -> return R.drawable.collision_green_round
            "yellow" -> return R.drawable.collision_yellow_round
            "red" -> return R.drawable.collision_red_round
        }
        return R.drawable.collisions_gray
    }

    /**
     * An unmatched rating returns the license_gray id shared with getLicenseDrawableId.
     */
    fun getRoundLicenseDrawableId(rating: String): Int {
        when (rating) {
            "green" -> return R.drawable.license_green_round
            "yellow" -> return R.drawable.license_yellow_round
            "red" -> return R.drawable.license_red_round
        }
        return R.drawable.license_gray
    }

    /**
     * An unmatched rating returns the incidents_gray id shared with getIncidentDrawableId.
     */
    fun getRoundIncidentDrawableId(rating: String): Int {
        when (rating) {
            "green" -> return R.drawable.incident_green_round
            "yellow" -> return R.drawable.incident_yellow_round
            "red" -> return R.drawable.incident_red_round
        }
        return R.drawable.incidents_gray
    }

    /**
     * An unmatched rating returns the roadrisk_gray id shared with getRoadRiskDrawableId.
     */
    fun getRoundRoadRiskDrawableId(rating: String): Int {
        when (rating) {
            "green" -> return R.drawable.road_risk_green_round
            "yellow" -> return R.drawable.road_risk_yellow_round
            "red" -> return R.drawable.road_risk_red_round
        }
        return R.drawable.roadrisk_gray
    }

    /**
     * Any unmatched rating, including an empty string, reads as low risk, the same text as
     * "green".
     */
    fun getEventRiskText(rating: String): String {
        when (rating) {
            "green" -> return getString(R.string.low_risk)
            "yellow" -> return getString(R.string.medium_risk)
            "red" -> return getString(R.string.high_risk)
        }
        return getString(R.string.low_risk)
    }

    /**
     * Resources.getDimension already returns pixels scaled for the screen density; toInt drops the
     * fraction, so 10.5px becomes 10. A missing id gives 0.
     */
    fun getPixelFromDimen(dimenId: Int): Int {
        try {
            return EdMentorApp.context!!.resources.getDimension(dimenId).toInt()
        } catch (e: Resources.NotFoundException) {
        }

        return 0
    }

    /**
     * The factor is integer division: 480 dpi / 160 = 3, so 10dp gives 30px, but 240 dpi / 160
     * truncates to 1, so 10dp gives 10px. Below 160 dpi the factor is kept at 1 rather than 0.
     */
    fun convertDpToPixel(dp: Int): Int {
        try {
            return dp * (EdMentorApp.context!!.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).coerceAtLeast(1)
        } catch (e: Exception) {
            // Any failure, including a null context, falls back to a fixed factor of 20 pixels per
            // dp.
            return dp * 20
        }

    }

    /**
     * Divides the scaled pixel size by the integer part of density to get back roughly the
     * declared dp: 30px at density 3.0 gives 10, but at density 2.625 the divisor truncates to 2,
     * giving 15. Densities below 1 keep the divisor at 1, avoiding division by zero.
     */
    fun getPixelFromDimenNoMatterDensity(dimenId: Int): Int {
        try {
            return EdMentorApp.context!!.resources.getDimension(dimenId).toInt() / EdMentorApp.context!!.resources.displayMetrics.density.toInt().coerceAtLeast(1)
        } catch (e: Resources.NotFoundException) {
        }

        return 0
    }

    /**
     * Takes a plain number rather than a resource id and multiplies it by the exact float density
     * with no truncation, so 10 at density 2.625 gives 26.25.
     */
    fun getPixelFromDimenByDensity(dimen: Int): Float {
        return dimen * EdMentorApp.context!!.resources.displayMetrics.density
    }

    /**
     * GREAT and GOOD share the good background and RISKY and POOR share the risky one; AVERAGE and
     * any other enum value get the average background.
     */
    fun getCustomizeDrawable(scoreRating: ScoreRating): Drawable? {
        when (scoreRating) {
            ScoreRating.GREAT, ScoreRating.GOOD -> return getDrawable(R.drawable.round_corner_good_btn)

            ScoreRating.AVERAGE -> return getDrawable(R.drawable.round_corner_avg_btn)

            ScoreRating.RISKY, ScoreRating.POOR -> return getDrawable(R.drawable.round_corner_risky_btn)

            else -> return getDrawable(R.drawable.round_corner_avg_btn)
        }
    }

    /**
     * Maps server feedback keys to localized messages by exact, case-sensitive match; an unknown
     * key or different casing returns an empty string.
     */
    fun convertScoreMessage(message: String): String {
        when (message) {
            "SPEEDING" -> return getString(R.string.feedback_factor_30)
            "HARD_ACCELERATION" -> return getString(R.string.feedback_factor_2)
            "HARD_BRAKING" -> return getString(R.string.feedback_factor_10)
            "EXTREME_BRAKING" -> return getString(R.string.feedback_factor_11)
            "NO_SMOOTH_STOPS" -> return getString(R.string.feedback_factor_12)
            "LOW_RATIO_SMOOTH_STOPS" -> return getString(R.string.feedback_factor_13)
            "HARD_CORNERING" -> return getString(R.string.feedback_factor_20)
            "NO_SMOOTH_TURNS" -> return getString(R.string.feedback_factor_25)
            "LOW_RATIO_SMOOTH_TURNS" -> return getString(R.string.feedback_factor_26)
            "HIGH_RATIO_SPEEDING" -> return getString(R.string.feedback_factor_31)
            "PHONE_CALL" -> return getString(R.string.feedback_factor_50)

            "PHONE_MANIPULATION" -> return getString(R.string.feedback_factor_52)
            "TOO_MANY_PHONE_MANIPULATIONS" -> return getString(R.string.feedback_factor_53)
            "NO_HARD_ACCELERATION" -> return getString(R.string.feedback_factor_502)
            "NO_HARD_BRAKING" -> return getString(R.string.feedback_factor_510)
            "NO_EXTREME_BRAKING" -> return getString(R.string.feedback_factor_511)
            "SMOOTH_STOPS" -> return getString(R.string.feedback_factor_513)
            "LOW_HARD_BRAKING_IN_LONG_TRIP" -> return getString(R.string.feedback_factor_516)
            "NO_HARD_BRAKING_IN_LONG_TRIP" -> return getString(R.string.feedback_factor_517)
            "NO_HARD_CORNERING" -> return getString(R.string.feedback_factor_520)
            "SMOOTH_TURNS" -> return getString(R.string.feedback_factor_525)
            "NO_SPEEDING" -> return getString(R.string.feedback_factor_530)
            "SMOOTH_TURNS" -> return getString(R.string.feedback_factor_525)
            "NO_PHONE_CALL" -> return getString(R.string.feedback_factor_550)
            "NO_PHONE_MANIPULATION" -> return getString(R.string.feedback_factor_552)
        }

        return ""
    }

}
