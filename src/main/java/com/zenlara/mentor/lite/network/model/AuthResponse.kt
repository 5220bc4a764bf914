package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the email, phone and SSO sign-in calls. token is the bare JWT, without "Bearer ".
 */
data class AuthResponse(
    @SerializedName("token")
    var token: String? = null
)
