package com.zenlara.mentor.lite.util.uiutil

import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date labels of the score charts and the chat lists.
 */
object DateDataFormatter {
    private val serverFormats = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy-MM")

    /**
     * A server date ("2026-05-01", "2026-05" …) as a chart label: "May 2026" for monthly FICO
     * scores, "May 01" for driver-index points. A date in no known form comes back unchanged.
     */
    fun getFicoAndDriverIndexDateFormat(date: String, isFico: Boolean): String {
        for (format in serverFormats) {
            try {
                val parsed = SimpleDateFormat(format, Locale.US).parse(date) ?: continue
                return SimpleDateFormat(if (isFico) "MMM yyyy" else "MMM dd", Locale.getDefault()).format(parsed)
            } catch (e: ParseException) {
            }
        }
        return date
    }

    /**
     * The time alone for today's messages, the date and time for older ones.
     */
    fun getMessageTimeString(timestamp: Long): String {
        val pattern = if (DateUtils.isToday(timestamp)) "h:mm a" else "MMM dd, h:mm a"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
    }
}
