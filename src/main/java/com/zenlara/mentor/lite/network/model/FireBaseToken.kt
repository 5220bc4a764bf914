package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the device-token register and remove calls.
 */
class FireBaseToken {
    @SerializedName("deviceToken")
    var deviceToken: String? = null
}
