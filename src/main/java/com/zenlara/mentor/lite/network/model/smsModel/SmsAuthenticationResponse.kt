/*
 * Carries the code and message of an SMS authentication reply, both read by Gson under their
 * serialized names.
 */
package com.zenlara.mentor.lite.network.model.smsModel

import com.google.gson.annotations.SerializedName

data class SmsAuthenticationResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null
) {
    override fun toString(): String {
        return "SendSmsResponse(code='$code', message='$message')"
    }
}
