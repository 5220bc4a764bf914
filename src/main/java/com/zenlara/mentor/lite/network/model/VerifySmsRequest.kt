package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Body of verifyTotem: the SMS code comes before the phone number.
 */
data class VerifySmsRequest(
    @SerializedName("verificationCode")
    val verificationCode: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String
)
