package com.zenlara.mentor.lite.network.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One record of the offline cache: a key and the value stored under it, usually a JSON string.
 * Writing a record with an existing key replaces it.
 */
open class RealmData(
    @PrimaryKey var key: String = "",
    var value: String = ""
) : RealmObject()
