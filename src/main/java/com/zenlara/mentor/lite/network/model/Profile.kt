package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A circle member's name. Serializable because it travels inside CircleUser.
 */
data class Profile(
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("lastName")
    var lastName: String? = null
) : Serializable
