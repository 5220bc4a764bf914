/*
 * Stores a chat message as a Realm object. It can be built empty for Realm's own use, or copied
 * field by field from a CircleMessage. Both constructors create new recipient id and name lists
 * first, so those lists are non-null right after construction.
 */
package com.zenlara.mentor.lite.network.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Data Object to represent a Chat message, to be used within Realm.
 */
open class CircleRealmMessage : RealmObject {

    @PrimaryKey
    var circleMessageId: String? = null

    var messageTimestamp: Long? = null
    var fromDriverId: String? = null
    var fromDriverName: String? = null
    var messageText: String? = null

    /**
     * These have no initializer; each constructor assigns them a new empty RealmList.
     */
    var toDriverIds: RealmList<String>?
    var toDriverNames: RealmList<String>?

    var isGroupMessage: Boolean? = null

    var isActivityMessage: Boolean? = null

    var circleId: String? = null

    /**
     * Realm needs this no-argument constructor to create instances itself.
     */
    constructor() : super() {
        toDriverNames = RealmList()
        toDriverIds = RealmList()
    }

    /**
     * The !! operators make this throw NullPointerException if circleMessage has a null
     * messageText, toDriverIds or toDriverNames.
     */
    constructor(circleMessage: CircleMessage) {
        toDriverNames = RealmList()
        toDriverIds = RealmList()
        circleMessageId = circleMessage.circleMessageId
        fromDriverName = circleMessage.fromDriverName
        messageText = circleMessage.messageText!!
        circleId = circleMessage.circleId
        fromDriverId = circleMessage.fromDriverId
        messageTimestamp = circleMessage.messageTimestamp
        isGroupMessage = circleMessage.isGroupMessage
        isActivityMessage = circleMessage.isActivityMessage

        // Elements are appended to the lists created above, so the source lists are not shared.
        toDriverIds!!.addAll(circleMessage.toDriverIds!!)
        toDriverNames!!.addAll(circleMessage.toDriverNames!!)
    }
}
