package com.zenlara.mentor.lite.network.model

/**
 * Consent subjects. The constant name is sent as the {subject} path segment; PN is the privacy
 * notice.
 */
enum class ConsentApiType {
    PN
}
