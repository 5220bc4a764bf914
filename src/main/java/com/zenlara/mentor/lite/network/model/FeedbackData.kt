package com.zenlara.mentor.lite.network.model

/**
 * Free-text part of a feedback body.
 */
class FeedbackData {
    var comment: String? = null
}
