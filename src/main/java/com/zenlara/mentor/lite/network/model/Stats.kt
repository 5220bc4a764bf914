package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A member's driving totals. totalDistance is in metres and totalDuration in seconds; absent keys
 * read as 0.
 */
data class Stats(
    @SerializedName("totalDistance")
    var totalDistance: Int = 0,
    @SerializedName("totalDuration")
    var totalDuration: Int = 0,
    @SerializedName("tripCount")
    var tripCount: Int = 0
) : Serializable
