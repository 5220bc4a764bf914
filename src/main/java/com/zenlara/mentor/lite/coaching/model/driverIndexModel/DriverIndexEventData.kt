/*
 * Serializable wrapper holding a nullable, initially null list of ActiveEventSummaryData.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel

import java.io.Serializable

class DriverIndexEventData : Serializable {

    var data: List<ActiveEventSummaryData>? = null
}
