package com.zenlara.mentor.lite.util

import android.content.Context
import com.zenlara.mentor.lite.EdMentorApp
import java.io.File

object FileUtils {
    private const val TMP_FOLDER = "tmp"
    private const val INCIDENT_PHOTO_FOLDER = "incident-report-photos"
    private const val LOW_SPACE_BYTES = 50L * 1024 * 1024

    /**
     * Copies the files and folders under src into dst, creating dst.
     */
    @JvmStatic
    fun copyFolder(src: String, dst: String) {
        File(src).copyRecursively(File(dst), overwrite = true)
    }

    @JvmStatic
    fun deleteDirectoryAndFileRecursively(file: File) {
        file.deleteRecursively()
    }

    @JvmStatic
    fun getTmpFolder(folderPath: String): File = File(folderPath, TMP_FOLDER)

    @JvmStatic
    fun isUsableSpaceLow(context: Context): Boolean = context.filesDir.usableSpace < LOW_SPACE_BYTES

    /**
     * Incident report photos wait in this folder until the upload service has sent them.
     */
    @JvmStatic
    fun getIncidentReportPhotoFolder(): File = File(EdMentorApp.instance!!.getExternalFolder(), INCIDENT_PHOTO_FOLDER)

    @JvmStatic
    fun isAnyIncidentReportPhotoNeedsToUpLoad(): Boolean =
        getIncidentReportPhotoFolder().walkTopDown().any { it.isFile }
}
