package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the send-message call: status "SUCCESS" and, in value, the new message id.
 */
data class MessageResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("value")
    var value: String? = null
)
