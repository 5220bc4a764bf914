package com.zenlara.mentor.lite.storage

import android.content.Context
import com.google.gson.Gson
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.ui.manager.IncidentReportManager

/**
 * The incident report in progress (a draft): its form fields and which photos it has, kept in
 * private preferences until it is submitted or deleted. The photo files themselves are the
 * report screen's.
 */
class IncidentReportStorage {
    private val prefs = EdMentorApp.context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isAnyCurrentIncidentReportInProgress(): Boolean = prefs.contains(KEY_REPORT)

    fun getCurrentReport(): IncidentReportModel? =
        prefs.getString(KEY_REPORT, null)?.let { Gson().fromJson(it, IncidentReportModel::class.java) }

    fun getCurrentPhotos(): Set<IncidentReportManager.PhotoItems> =
        prefs.getStringSet(KEY_PHOTOS, emptySet())!!.mapNotNull { name ->
            IncidentReportManager.PhotoItems.values().firstOrNull { it.name == name }
        }.toSet()

    fun saveCurrentReport(model: IncidentReportModel, photos: Set<IncidentReportManager.PhotoItems>) {
        prefs.edit().putString(KEY_REPORT, Gson().toJson(model))
            .putStringSet(KEY_PHOTOS, photos.map { it.name }.toSet()).apply()
    }

    fun deleteCurrentReport() {
        prefs.edit().remove(KEY_REPORT).remove(KEY_PHOTOS).apply()
    }

    companion object {
        private const val PREFS_NAME = "incident_report_storage"
        private const val KEY_REPORT = "current_report"
        private const val KEY_PHOTOS = "current_photos"
    }
}
