package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Pairing body for a scanned QR code; the same shape as PairBodyLicense with qrCode in place of
 * licensePlate.
 */
data class PairBodyBarCode(
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("qrCode")
    var qrCode: String? = null,
    @SerializedName("app")
    var app: String? = null,
    @SerializedName("timestamp")
    var timestamp: String? = null
) {
    override fun toString(): String {
        return "PairBodyBarCode(app=$app, timestamp=$timestamp, qrCode=$qrCode, userId=$userId)"
    }
}
