/*
 * Data class for one message setting where every property has a default, so it can be built with
 * no arguments.
 */
package com.zenlara.mentor.lite.network.model

data class MessageSetting(
        var id: String? = null,
        var user_id: String? = null,
        var topic_id: String? = null,
        var channel_id: String? = null,
        var category_id: String? = null,
        var optin: Boolean = true,
        var lastUpdate: String? = null,
        var created_at: String? = null,
        var updated_at: String? = null
)
