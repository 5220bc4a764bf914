/*
 * Pairs a custom point value and a score, both kept as decimal text defaulting to "0.0".
 */
package com.zenlara.mentor.lite.network.model.liteMode

data class CompanyTeam(
    val customPoint: String = "0.0",
    val score: String = "0.0"
) {
    override fun toString(): String {
        return "CompanyTeam(customPoint='$customPoint', score='$score')"
    }
}
