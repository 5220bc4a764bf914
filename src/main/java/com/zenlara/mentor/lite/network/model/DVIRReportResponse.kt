/*
 * Mutable DVIR report response whose two nullable fields start null until assigned.
 */
package com.zenlara.mentor.lite.network.model

class DVIRReportResponse {
    var pre_id: String? = null
    var max_severity: String? = null

    override fun toString(): String {
        return "DVIRReportResponse(pre_id=$pre_id, max_severity=$max_severity)"
    }
}
