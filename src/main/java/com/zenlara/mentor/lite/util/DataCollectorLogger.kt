/*
 * Points log4j's root logger at a rolling file under the app's logger path and hands out the
 * folders and zip path that feedback uses for logs. Every path getter dereferences
 * EdMentorApp.instance with !!, so nothing here may run before that instance is set.
 */
package com.zenlara.mentor.lite.util

import com.zenlara.mentor.lite.EdMentorApp
import org.apache.log4j.Level
import org.apache.log4j.Logger
import org.apache.log4j.PatternLayout
import org.apache.log4j.RollingFileAppender
import java.io.File

/**
 * Configures log4j to write the app's log into EdMentorApp.getLoggerPath(), and names the folders
 * and zip that a feedback ticket sends the logs in.
 */
object DataCollectorLogger {
    private const val LOG_FILE = "mentor.log"
    private const val ZIP_FILE = "mentor-log.zip"

    @JvmStatic
    fun configLog() {
        File(getPathName()).mkdirs()
        // The true flag appends to an existing mentor.log across restarts; the file rolls at 1MB
        // and keeps 5 backups, so at most six files.
        val appender = RollingFileAppender(
            PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%c] %m%n"),
            File(getPathName(), LOG_FILE).absolutePath,
            true
        )
        appender.setMaxFileSize("1MB")
        appender.maxBackupIndex = 5
        val root = Logger.getRootLogger()
        // Dropping earlier appenders first keeps a second configLog call from writing each line
        // twice.
        root.removeAllAppenders()
        root.addAppender(appender)
        root.level = Level.DEBUG
    }

    @JvmStatic
    fun getPathName(): String = EdMentorApp.instance!!.getLoggerPath()

    @JvmStatic
    fun getUserFeedbackLogsDirectory(): String = EdMentorApp.instance!!.getUserFeedbackPath()

    @JvmStatic
    fun getFeedBackDirectory(): String = getUserFeedbackLogsDirectory() + File.separator + "logs"

    @JvmStatic
    fun getLoggerZipFileName(): String {
        val folder = File(EdMentorApp.instance!!.getFeedbackPath())
        folder.mkdirs()
        return File(folder, ZIP_FILE).absolutePath
    }
}
