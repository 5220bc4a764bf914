package com.zenlara.mentor.lite.network.model

/**
 * Feature switches of the signed-in user. Flags are strings ("TRUE"/"FALSE", compared without case).
 * The constructor is positional (DebugActivity builds one), so keep the order. units is "MILES" or
 * "Km"; scoring is the scoring method, e.g. "Trip". Every parameter has a default, so Gson gets a
 * no-argument constructor.
 */
data class UserEntitlements(
    var audioAlerts: String? = null,
    var alert: String? = null,
    var circles: String? = null,
    var companyName: String? = null,
    var dvir: String? = null,
    var elearning: String? = null,
    var fnol: String? = null,
    var companyId: Int = 0,
    var licenseOcr: String? = null,
    var manualPairing: String? = null,
    var minimumAppVersion: String? = null,
    var midnightLogout: String? = null,
    var scoring: String? = null,
    var units: String? = null,
    var vinValidation: String? = null,
    var vrmCoaching: String? = null,
    var loginReminder: String? = null,
    var autoStartStop: String? = null,
    var workCircle: String? = null,
    var mileageReport: String? = null,
    var mentorTag: String? = null,
    var speedAlert: String? = null,
    var tripHistory: String? = null,
    var traveledDistanceReporting: String? = null
)
