/*
 * Holds a user's custom point rating, custom point, rating and score as optional strings, each
 * null unless given.
 */
package com.zenlara.mentor.lite.network.model.liteMode

data class User(
    val customPointRating: String? = null,
    val customPoint: String? = null,
    val rating: String? = null,
    val score: String? = null
) {

    /**
     * A null field prints as 'null' inside the quotes.
     */
    override fun toString(): String {
        return "User(customPointRating='$customPointRating', customPoint='$customPoint', rating='$rating', score='$score')"
    }

}
