/*
 * Serializable data class of two nullable strings that can be built with no arguments.
 */
package com.zenlara.mentor.lite.network.model

import java.io.Serializable

data class InsightNotificationDetailModel(
    var appMessage: String? = null,
    var imageUrl: String? = null
) : Serializable {
    /**
     * Labels the output NotificationDetail, not the class name.
     */
    override fun toString(): String {
        return "NotificationDetail(appMessage=$appMessage, imageUrl=$imageUrl)"
    }
}
