package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Course progress of a member: total assigned and completed. Outstanding is total - completed.
 */
data class PlaylistSummary(
    @SerializedName("total")
    var total: Int? = null,
    @SerializedName("completed")
    var completed: Int? = null
) : Serializable
