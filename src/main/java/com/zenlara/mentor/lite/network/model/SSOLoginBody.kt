package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Body of auth_sso_token: the company code and the identity provider's id token.
 */
data class SSOLoginBody(
    @SerializedName("companyCode")
    val companyCode: String,
    @SerializedName("idToken")
    val idToken: String
)
