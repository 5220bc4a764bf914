/*
 * Data class for one record whose fields are all nullable, so absent values stay null; deleted_at
 * is typed Any?.
 */
package com.zenlara.mentor.lite.network.model

data class ErsResponse(
    val access_key: Int?,
    val cdb_user_id: Int?,
    val company: String?,
    val created_at: String?,
    val deleted_at: Any?,
    val employee_number: String?,
    val id: Int?,
    val record: String?,
    val updated_at: String?
)
