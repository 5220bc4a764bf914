package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * The device's time zone id, two-letter language and country, sent to the app profile. A data
 * class, so a changed setting is found with !=.
 */
data class LocaleSetting(
    @SerializedName("timezone")
    var timezone: String? = null,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("country")
    var country: String? = null
)
