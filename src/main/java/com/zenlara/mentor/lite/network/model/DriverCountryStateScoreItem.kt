/*
 * Immutable score entry whose fields Gson maps through their explicit serialized JSON names.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults of zero scores and empty strings cover constructor calls that omit arguments.
 */
data class DriverCountryStateScoreItem(
    @SerializedName("averageScore")
    val averageScore: Int = 0,
    @SerializedName("code")
    val code: String = "",
    @SerializedName("top10Score")
    val top10Score: Int = 0,
    @SerializedName("type")
    val type: String = ""
)
