/*
 * Immutable consent update response; every field is nullable.
 */
package com.zenlara.mentor.lite.network.model

data class ConsentUpdateResponse(
    val company: String?,
    val dateDone: String?,
    val employee: String?,
    val outcome: String?,
    val html_id: String?
)
