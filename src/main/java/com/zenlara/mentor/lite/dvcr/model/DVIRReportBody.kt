/*
 * Mutable serializable holder for one inspection report, whose type is set at construction. Every
 * other property starts at false, zero or null until it is assigned. toString prints all fields
 * and puts the categories list last, on its own line.
 */
package com.zenlara.mentor.lite.dvcr.model

import java.io.Serializable

class DVIRReportBody(var type: String?) : Serializable {

    var sameCondition: Boolean = false
    var vin: String? = null
    var reportTime: Long = 0
    var reportTimezone: String? = null
    var pre_id: String? = null
    var comment: String? = null
    var version: String? = null
    var categories: List<DVIRReportItem>? = null
    var timeSpentInDvirScreen: Int = 0
    var pairTime: Long = 0

    override fun toString(): String {
        return "DVIRReportBody(type=$type, sameCondition=$sameCondition, vin=$vin, reportTime=$reportTime, reportTimezone=$reportTimezone, pre_id=$pre_id, comment=$comment, version=$version, timeSpentInDvirScreen=$timeSpentInDvirScreen, pairTime=$pairTime,\n categories=$categories)"
    }
}
