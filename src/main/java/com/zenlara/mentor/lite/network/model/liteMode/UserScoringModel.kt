/*
 * Pairs an optional point-system update with the time of its last update, which defaults to 0.
 */
package com.zenlara.mentor.lite.network.model.liteMode

data class UserScoringModel(
    var updatePointSystem: UpdatePointSystem?,
    var lastUpdateTimeStamp: Long = 0
) {

    override fun toString(): String {
        return "UserScoringModel(PointSystem=$updatePointSystem, lastUpdateTimeStamp=$lastUpdateTimeStamp)"
    }


}
