package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Body of sessions/expire. token is the bare JWT, without the "Bearer " prefix.
 */
data class RemoveAccessTokenBody(
    @SerializedName("token")
    val token: String
)
