/*
 * Pairs an optional list of company points with a timestamp that defaults to 0.
 */
package com.zenlara.mentor.lite.network.model

data class DriverIndexHistory(
    var data: List<DriverIndexCompanyPoint>?,
    var timeStamp: Long = 0
)
