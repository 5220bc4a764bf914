package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Body of set_mobile_password. The constructor takes the password first, then the SMS code and the
 * phone number.
 */
data class ChangePhonePasswordRequest(
    @SerializedName("password")
    val password: String,
    @SerializedName("verificationCode")
    val verificationCode: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String
)
