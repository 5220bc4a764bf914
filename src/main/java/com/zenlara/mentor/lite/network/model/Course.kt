package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One e-learning module of the playlist. completedOn is epoch milliseconds as text and stays null
 * while the course is not done. Serializable because it is passed to the course screen as an
 * Intent extra.
 */
data class Course(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("completedOn")
    var completedOn: String? = null
) : Serializable
