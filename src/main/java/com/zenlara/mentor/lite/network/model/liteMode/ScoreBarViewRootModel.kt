package com.zenlara.mentor.lite.network.model.liteMode

/**
 * Score-bar answer (user, team and company). lastUpdatedTime is stamped by the app, in epoch
 * milliseconds, before the model is cached.
 */
data class ScoreBarViewRootModel(
    var data: ScoreBar? = null,
    var lastUpdatedTime: Long = 0
)
