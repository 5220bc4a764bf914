/*
 * Holds one mutable, serializable event record; its data field leads to DriverIndexEventData, and
 * from there to a list of ActiveEventSummaryData.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel

import java.io.Serializable

class DriverIndexActiveEvent : Serializable {

    var eventType: String? = null
    var eventsLast30Days: Int = 0
    var events: Int = 0
    var indexSubscore: String? = null
    /**
     * Nullable but starts at 0, not null; percentCompanyPointsContribution does the same.
     */
    var percentIndex: Int? = 0
    var indexColorRating: String? = null
    var companyPoints: String? = null
    var percentCompanyPointsContribution: Int? = 0
    var companyPointsColorRating: String? = null
    var data: DriverIndexEventData? = null

    /**
     * The nested data prints through DriverIndexEventData's default toString, which leaves out its
     * list.
     */
    override fun toString(): String {
        return "DriverIndexActiveEvent(eventType=$eventType, eventsLast30Days=$eventsLast30Days, events=$events, indexSubscore=$indexSubscore, percentIndex=$percentIndex, indexColorRating=$indexColorRating, companyPoints=$companyPoints, percentCompanyPointsContribution=$percentCompanyPointsContribution, companyPointsColorRating=$companyPointsColorRating, data=$data)"
    }
}
