/*
 * Describes one member of a circle as Gson reads it from JSON, with each property bound to its
 * JSON key through @SerializedName. Scores, previous scores, playlist summary, profile, stats and
 * driver index detail are nested objects of their own types. The class implements Serializable for
 * Java serialization.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so on the JVM the class also gets a no-argument constructor. Keys
 * absent from the JSON can then keep their defaults: null, or false for isManager. The eid
 * property is read from the employee_number key.
 */
data class CircleUser(
        @SerializedName("circle_id")
        var circleId: String? = null,
        @SerializedName("created_at")
        var createdAt: String? = null,
        @SerializedName("updated_at")
        var updatedAt: String? = null,
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("user_id")
        var userId: String? = null,
        @SerializedName("setting")
        var setting: String? = null,
        @SerializedName("scores")
        var scores: List<Score>? = null,
        @SerializedName("previousScores")
        var previousScores: List<Score>? = null,
        @SerializedName("playlistSummary")
        var playlistSummary: PlaylistSummary? = null,
        @SerializedName("profile")
        var profile: Profile? = null,
        @SerializedName("stats")
        var stats: Stats? = null,
        @SerializedName("employee_number")
        var eid: String? = null,
        @SerializedName("isManager")
        var isManager: Boolean = false,
        @SerializedName("driverIndex")
        var driverIndex: Double? = null,
        @SerializedName("outstandingCoaching")
        var outstandingCoaching: Int? = null,
        @SerializedName("share_to_my_colleague")
        var shareToMyColleague: Int? = null,
        @SerializedName("share_to_my_report")
        var shareToMyReport: Int? = null,
        @SerializedName("mentorVersion")
        var mentorVersion: String? = null,
        @SerializedName("driverIndexDetail")
        var driverIndexDetail: DriverIndexDetail? = null

) : Serializable
