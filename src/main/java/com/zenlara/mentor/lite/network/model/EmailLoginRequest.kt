/*
 * Login body whose JSON keys, set through Gson's SerializedName, match the property names.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

data class EmailLoginRequest(
    @SerializedName("email")
    var email: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("clientId")
    var clientId: String
) {
    /**
     * Prints three asterisks in place of the password, so logged or printed requests never show
     * it.
     */
    override fun toString(): String {
        return "EmailLoginRequest(email='$email', password='***', clientId='$clientId')"
    }
}
