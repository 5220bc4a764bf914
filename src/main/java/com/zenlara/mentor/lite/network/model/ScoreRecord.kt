package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * One dated score value; records are ordered by timestamp (epoch milliseconds).
 */
data class ScoreRecord(
    @SerializedName("timestamp")
    var timestamp: Long = 0,
    @SerializedName("value")
    var value: Int? = null
)
