package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * A circle chat message, a gesture (clap, poke, tease) or an activity entry. It is both the body of
 * the send call and an element of CircleMessages.
 */
data class CircleMessage(
    @SerializedName("circleMessageId")
    var circleMessageId: String? = null,
    @SerializedName("circleId")
    var circleId: String? = null,
    @SerializedName("fromDriverId")
    var fromDriverId: String? = null,
    @SerializedName("fromDriverName")
    var fromDriverName: String? = null,
    @SerializedName("toDriverIds")
    var toDriverIds: List<String>? = null,
    @SerializedName("toDriverNames")
    var toDriverNames: List<String>? = null,
    @SerializedName("messageText")
    var messageText: String? = null,
    /** Epoch milliseconds. */
    @SerializedName("messageTimestamp")
    var messageTimestamp: Long? = null,
    @SerializedName("isGroupMessage")
    var isGroupMessage: Boolean? = null,
    @SerializedName("isActivityMessage")
    var isActivityMessage: Boolean? = null,
    /** The manager of a work-team circle, who is sent a copy. */
    @SerializedName("mentorId")
    var mentorId: String? = null
) {
    /**
     * Sets the id the server gave the message after sending it.
     */
    fun setMessageId(messageId: String?) {
        circleMessageId = messageId
    }
}
