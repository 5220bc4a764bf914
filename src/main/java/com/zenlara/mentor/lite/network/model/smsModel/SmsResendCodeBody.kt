/*
 * Request body that names a totem by type and id under Gson's serialized keys when asking to
 * resend an SMS code.
 */
package com.zenlara.mentor.lite.network.model.smsModel

import com.google.gson.annotations.SerializedName

data class SmsResendCodeBody(
    @SerializedName("totemType")
    var totemType: String? = null,
    @SerializedName("totemId")
    var totemId: String? = null
) {
    override fun toString(): String {
        return "Sms Resend code (totemType=$totemType, totemId=$totemId)"
    }
}
