/*
 * Holds one optInOut string, set by the string constructor or left null.
 */
package com.zenlara.mentor.lite.network.model

class MessageSetBody {

    var optInOut: String? = null

    constructor(str: String) {
        this.optInOut = str
    }

    constructor()
}
