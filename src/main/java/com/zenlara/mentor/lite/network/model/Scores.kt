package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The driver's current scores, one entry per category.
 */
data class Scores(
    @SerializedName("scores")
    var scores: List<Score>? = null
) : Serializable
