package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Messages for the driver since the requested timestamp.
 */
data class CircleMessages(
    @SerializedName("messages")
    var messages: List<CircleMessage>? = null
)
