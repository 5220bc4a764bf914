package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * The name of one circle member, as cached per user id. Every parameter has a default, so Gson
 * gets a no-argument constructor.
 */
data class CircleUserProfile(
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("lastName")
    var lastName: String? = null
) {
    /** Copies the names out of a member's profile. */
    constructor(profile: Profile, userId: String) : this(userId, profile.firstName, profile.lastName)
}
