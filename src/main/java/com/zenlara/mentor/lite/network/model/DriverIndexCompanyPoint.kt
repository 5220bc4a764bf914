/*
 * Immutable company point record in which every field is nullable, including the numeric ones.
 */
package com.zenlara.mentor.lite.network.model

data class DriverIndexCompanyPoint(
    val customPoint: String?,
    val customPointRating: String?,
    val date: String?,
    val driverIndexValue: Float?,
    val rating: String?,
    val ratingValue: Int?,
)
