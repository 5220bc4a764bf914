package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An incident (crash) report. body holds the form fields sent as a url-encoded map; the server
 * answers with the same model carrying the report's uniqueId, which the photo upload then uses.
 */
data class IncidentReportModel(
    @SerializedName("body")
    var body: HashMap<String, String> = HashMap(),
    @SerializedName("uniqueId")
    var uniqueId: String = ""
) : Serializable
