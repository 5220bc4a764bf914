package com.zenlara.mentor.lite.network.model

/**
 * A user's membership row, returned by join circle and the sharing-setting updates. Property names
 * are the snake_case JSON keys.
 */
data class CircleUserInfo(
    var circle_id: String? = null,
    var user_id: String? = null,
    var setting: Int? = null,
    var share_to_my_colleague: Int? = null,
    var share_to_my_report: Int? = null
)
