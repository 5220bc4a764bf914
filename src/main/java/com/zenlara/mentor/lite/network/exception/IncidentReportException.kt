package com.zenlara.mentor.lite.network.exception

/**
 * Failure while building or sending an incident report.
 */
class IncidentReportException : Exception()
