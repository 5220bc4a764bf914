package com.zenlara.mentor.lite.network.tasks

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.util.FileUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import org.apache.log4j.Logger
import java.util.concurrent.Executors

/**
 * Uploads the photos of submitted incident reports. They wait in
 * FileUtils.getIncidentReportPhotoFolder(), one folder per report named by the report's uniqueId;
 * each photo sent is deleted. If any photo fails, the session's upload-failed flag is set so the
 * main screen tells the user; the photos left are sent on a later start.
 */
class UploadIncidentReportPhoto : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // One upload at a time, so a second start only finds what the first left.
        executor.execute {
            val allSent = uploadPendingPhotos()
            SessionManager.setIncidentReportPhotoUploadFailedState(!allSent)
            SessionManager.getInstance().isIncidentReportPhotoUploadFailed = !allSent
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun uploadPendingPhotos(): Boolean {
        var allSent = true
        FileUtils.getIncidentReportPhotoFolder().listFiles()?.filter { it.isDirectory }?.forEach { report ->
            report.listFiles()?.filter { it.isFile }?.forEach { photo ->
                try {
                    val response = SessionManager.getInstance()
                        .sendCrashReportPhoto(report.name, photo.asRequestBody("image/jpeg".toMediaType()))?.execute()
                    response?.body()?.close()
                    if (response != null && response.isSuccessful) {
                        photo.delete()
                    } else {
                        log.error("Failed to upload ${photo.name} of report ${report.name}: ${response?.code()}")
                        allSent = false
                    }
                } catch (e: Exception) {
                    log.error("Failed to upload ${photo.name} of report ${report.name}: ${e.localizedMessage}")
                    allSent = false
                }
            }
            if (report.list().isNullOrEmpty()) report.delete()
        }
        return allSent
    }

    companion object {
        private val log = Logger.getLogger(UploadIncidentReportPhoto::class.java.simpleName)
        private val executor = Executors.newSingleThreadExecutor()
    }
}
