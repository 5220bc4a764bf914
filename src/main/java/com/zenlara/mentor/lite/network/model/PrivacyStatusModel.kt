package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Consents the employee still has to give. A null or empty list means none are outstanding.
 */
data class PrivacyStatusModel(
    @SerializedName("outstanding")
    var outstanding: List<String>? = null
)
