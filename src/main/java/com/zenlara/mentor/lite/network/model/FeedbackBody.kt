/*
 * Mutable request body that is either created empty and filled field by field, or built with the
 * five-argument constructor. Any field not set keeps its declared default.
 */
package com.zenlara.mentor.lite.network.model

class FeedbackBody {
    var type: String? = null
    var data: FeedbackData? = null
    var gps_enabled: Boolean = false
    var gps_allowed: Boolean = false

    var category: String? = null

    constructor()

    /**
     * Sets only user_id, trip_id, version, os and data; every other field keeps its default.
     */
    constructor(
            user_id: Long,
            trip_id: String,
            version: String,
            os: String,
            data: FeedbackData,
    ) {
        this.user_id = user_id
        this.trip_id = trip_id
        this.version = version
        this.os = os
        this.data = data
    }

    var version: String? = null
    var user_id: Long = 0
    var os: String? = null
    var trip_id: String? = null
    /**
     * battery_optimization and network_time default to true, while both gps flags default to
     * false.
     */
    var battery_optimization: Boolean = true
    var network_time: Boolean = true
    var end_trip_trigger: String? = null
    var deviceSoftwareInfo: String? = null
    var deviceBrand: String? = null
    var os_version: String? = null
}
