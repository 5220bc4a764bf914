package com.zenlara.mentor.lite.coaching.model.formModel

import com.google.gson.annotations.SerializedName
import com.zenlara.mentor.lite.network.model.Score

/**
 * A member's telematics (FICO) scores for one month; date is the month as sent by the server.
 */
data class WorkCircleUserTelematicScoreHistory(
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("scores")
    var scores: List<Score>? = null
)
