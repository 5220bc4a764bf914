package com.zenlara.mentor.lite.network.listener

/**
 * Outcome of an incident-report upload. On success content is the report's uniqueId and time the
 * epoch milliseconds of completion.
 */
interface IncidentReportNetworkCallback {
    fun onReportUploadTaskSuccess(content: String, time: Long)

    fun onReportUploadTaskFailed(message: String)
}
