/*
 * Request body that pairs a user with a license plate for an app at a timestamp, with each
 * property mapped by Gson to the JSON key of the same name.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

data class PairBodyLicense(
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("licensePlate")
    var licensePlate: String? = null,
    @SerializedName("app")
    var app: String? = null,
    @SerializedName("timestamp")
    var timestamp: String? = null
) {
    /**
     * Lists the fields in a different order from the constructor: app, timestamp, licensePlate,
     * userId.
     */
    override fun toString(): String {
        return "PairBodyLicense(app=$app, timestamp=$timestamp, licensePlate=$licensePlate, userId=$userId)"
    }
}
