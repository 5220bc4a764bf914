package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of create circle and rename circle.
 */
data class CircleInfo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null
)
