package com.zenlara.mentor.lite.network.model

/**
 * Answer of a notification opt-in/out change; field names follow MessageSetting.
 */
data class MessageSettingResponse(
    var category_id: String? = null,
    var optin: Boolean? = null
)
