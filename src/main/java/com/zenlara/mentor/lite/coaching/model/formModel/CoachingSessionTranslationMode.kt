package com.zenlara.mentor.lite.coaching.model.formModel

import com.google.gson.annotations.SerializedName

/**
 * One translated text of a form structure: the translation tag used by the form elements and the
 * text in the requested language.
 */
data class CoachingSessionTranslationMode(
    @SerializedName("tag")
    var tag: String? = null,
    @SerializedName("text")
    var text: String? = null
)
