/*
 * Wraps one string in data; the empty constructor leaves data null.
 */
package com.zenlara.mentor.lite.network.model

class ImageBody {
    var data: String? = null

    constructor(str: String) {
        this.data = str
    }

    constructor()
}
