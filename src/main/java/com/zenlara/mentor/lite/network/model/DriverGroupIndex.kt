package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * The driver index of one group the driver belongs to.
 */
data class DriverGroupIndex(
    @SerializedName("group")
    var group: String? = null,
    @SerializedName("driverIndex")
    var driverIndex: Double? = null
)
