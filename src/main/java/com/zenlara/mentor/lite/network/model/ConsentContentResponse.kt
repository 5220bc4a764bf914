package com.zenlara.mentor.lite.network.model

/**
 * Consent text for one subject and locale. html_id is the form id sent back when the user agrees;
 * the key names follow ConsentUpdateResponse.
 */
data class ConsentContentResponse(
    var html_id: Int? = null,
    var title: String? = null,
    var html: String? = null
)
