/*
 * Maps the factor keys named in score messages to their feedback strings. The constant names are
 * the keys, so renaming a constant changes which key matches.
 */
package com.zenlara.mentor.lite.ui.uimodel

import com.zenlara.mentor.lite.R

/**
 * The trip factors a score message names by key, each with its driver feedback text.
 */
enum class DriverTripFactor(val feedbackResourceId: Int) {
    HARD_ACCELERATION(R.string.feedback_factor_2),
    HARD_BRAKING(R.string.feedback_factor_10),
    EXTREME_BRAKING(R.string.feedback_factor_11),
    NO_SMOOTH_STOPS(R.string.feedback_factor_12),
    LOW_RATIO_SMOOTH_STOPS(R.string.feedback_factor_13),
    HARD_CORNERING(R.string.feedback_factor_20),
    NO_SMOOTH_TURNS(R.string.feedback_factor_25),
    LOW_RATIO_SMOOTH_TURNS(R.string.feedback_factor_26),
    SPEEDING(R.string.feedback_factor_30),
    HIGH_RATIO_SPEEDING(R.string.feedback_factor_31),
    PHONE_CALL(R.string.feedback_factor_50),
    PHONE_MANIPULATION(R.string.feedback_factor_52),
    TOO_MANY_PHONE_MANIPULATIONS(R.string.feedback_factor_53),
    NO_HARD_ACCELERATION(R.string.feedback_factor_502),
    NO_HARD_BRAKING(R.string.feedback_factor_510),
    NO_EXTREME_BRAKING(R.string.feedback_factor_511),
    SMOOTH_STOPS(R.string.feedback_factor_513),
    LOW_HARD_BRAKING_IN_LONG_TRIP(R.string.feedback_factor_516),
    NO_HARD_BRAKING_IN_LONG_TRIP(R.string.feedback_factor_517),
    NO_HARD_CORNERING(R.string.feedback_factor_520),
    SMOOTH_TURNS(R.string.feedback_factor_525),
    NO_SPEEDING(R.string.feedback_factor_530),
    NO_PHONE_CALL(R.string.feedback_factor_550),
    NO_PHONE_MANIPULATION(R.string.feedback_factor_552);

    /**
     * findByName relies on valueOf, which matches case exactly and throws IllegalArgumentException
     * for any key not listed here. Callers must pass only known keys or catch that exception.
     */
    companion object {
        /**
         * The factor whose name is the message key; an unknown key throws.
         */
        fun findByName(name: String): DriverTripFactor = valueOf(name)
    }
}
