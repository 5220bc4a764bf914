package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A circle with its members. Every parameter has a default, so Kotlin also emits a no-argument
 * constructor for Gson. The positional order is (id, name, code, createdAt, updatedAt, ownerId,
 * users, usersCount, topUserId).
 */
data class Circle(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    /** Invite code that others enter to join. */
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("created_at")
    var createdAt: String? = null,
    @SerializedName("updated_at")
    var updatedAt: String? = null,
    @SerializedName("owner_id")
    var ownerId: String? = null,
    @SerializedName("users")
    var users: List<CircleUser>? = null,
    @SerializedName("usersCount")
    var usersCount: Int = 0,
    @SerializedName("topUserId")
    var topUserId: String? = null
) : Serializable {
    /**
     * Epoch milliseconds of the last detail fetch. Set by the app, not the server; it is kept in
     * the cached JSON so the expiry check still works after a reload.
     */
    var lastCheck: Long = 0
}
