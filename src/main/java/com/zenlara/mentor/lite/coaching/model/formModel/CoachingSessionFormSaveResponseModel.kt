package com.zenlara.mentor.lite.coaching.model.formModel

import com.google.gson.annotations.SerializedName

/**
 * Answer of a form save: the id of the stored submission and its status.
 */
data class CoachingSessionFormSaveResponseModel(
    @SerializedName("submissionId")
    var submissionId: String? = null,
    @SerializedName("status")
    var status: String? = null
)
