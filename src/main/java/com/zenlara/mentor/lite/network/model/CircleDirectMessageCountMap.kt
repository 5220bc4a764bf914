package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Unread direct-message counts of one circle, keyed by sender user id.
 */
data class CircleDirectMessageCountMap(
    @SerializedName("scores")
    var scores: MutableMap<String, Int>? = HashMap()
)
