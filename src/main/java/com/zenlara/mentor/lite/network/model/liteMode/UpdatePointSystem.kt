/*
 * Carries company, country code, location, version and platform fields plus a points display type;
 * every field defaults to an empty string or zero.
 */
package com.zenlara.mentor.lite.network.model.liteMode

import java.io.Serializable

/**
 * Implementing Serializable lets instances pass through Java object serialization.
 */
data class UpdatePointSystem(
    val companyCode:String="",
    val companyId:Int=0,
    val distributor:String="",
    val isoCountryCode:String="",
    val location1:String="",
    val mentorVersion:String="",
    val platform:String="",
    val pointsTypeDisplay:String=""
):Serializable {
    override fun toString(): String {
        return "UpdatePointSystem(companyCode='$companyCode', companyId=$companyId, distributor='$distributor', isoCountryCode='$isoCountryCode', location1='$location1', mentorVersion='$mentorVersion', platform='$platform', pointsTypeDisplay='$pointsTypeDisplay')"
    }
}
