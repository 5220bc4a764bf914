/*
 * Holds one immutable, serializable summary entry; all fields have defaults, so it can be built
 * with no arguments.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel

import java.io.Serializable

data class ActiveEventSummaryData(
    val customPoint: Double = 0.0,
    val customPointRating: String = "",
    val date: String = "",
    val description: String = "",
    val eventCode: String = "",
    val value: String = ""
): Serializable {

    /**
     * Overrides the generated text only to put single quotes around the string fields.
     */
    override fun toString(): String {
        return "ActiveEventSummaryData(customPoint=$customPoint, customPointRating='$customPointRating', date='$date', description='$description', eventCode='$eventCode', value='$value')"
    }
}
