package com.zenlara.mentor.lite.coaching.model.body

import com.google.gson.annotations.SerializedName

/**
 * Filter of the coaching-intervention history call. The JSON key is pin, as elsewhere in the
 * coaching API, while the property keeps the app's name eid.
 */
data class CoachingInterventionBody(
    @SerializedName("pin")
    val eid: String
)
