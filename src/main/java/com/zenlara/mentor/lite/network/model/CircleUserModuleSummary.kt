package com.zenlara.mentor.lite.network.model

/**
 * Module summary of a circle user
 */
class CircleUserModuleSummary {
    /**
     * Counts start at zero, so an unfilled summary reads as nothing completed.
     */
    var total = 0
    var completed = 0
    var score = 0
}
