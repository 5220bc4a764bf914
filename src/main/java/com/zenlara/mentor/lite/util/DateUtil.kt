/*
 * Formats and computes dates, times and durations for display, using the device's default time
 * zone through Calendar and SimpleDateFormat. Duration helpers turn second counts into minute and
 * second text built from MentorValues string resources, or into clock-style or rounded hour-minute
 * strings. Calendar helpers build epoch-millisecond targets such as the coming midnight or a 9:00
 * morning, and month and year lists for pickers. Each call creates its own formatter or Calendar,
 * so no state is shared between calls.
 */
package com.zenlara.mentor.lite.util

import android.text.format.DateFormat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    private const val tokenExpiryFormat = "EEEE, MMMM dd, yyyy"
    private const val yearMonthDayFormat = "yyyy-MM-dd"

    /**
     * A getter, not a stored value: each read builds a new formatter, so March 5 formats as 03/5.
     */
    val monthDayFormatter get() = getFormat("MM/d")

    fun getFormat(format: String): SimpleDateFormat {
        return SimpleDateFormat(format, Locale.getDefault())
    }

    /**
     * Counts whole hours only, truncating the rest: 7199 seconds gives "1", and 3,600,000 seconds
     * gives "1,000", with the grouping separator taken from the default locale. Null yields "0".
     */
    fun secToHour(sec: Int?): String {
        if (sec == null) return "0"
        return DecimalFormat("#,###,###").format((sec / 3600).toLong())
    }

    /**
     * Returns a string of minutes and seconds from an integer number of seconds.
     * @param duration  A time amount, in seconds.
     * @return A string, in a 'min sec' format.
     */
    fun getDurationStringFromSeconds(duration: Int): String {
        // For example, 125 seconds gives minutes 2 and seconds 5, which the last inner branch
        // renders as 2, the plural minute word, 5 and the seconds word.
        val minutes = duration / 60
        var seconds = duration % 60

        val result: String

        if (minutes > 0) {
            if (seconds == 0) {
                val unit =
                        if (minutes == 1) MentorValues.getString(R.string.minute)
                        else MentorValues.getString(R.string.minutes)
                result = "$minutes $unit"
            } else if (seconds == 1) {
                val unit =
                        if (minutes == 1) MentorValues.getString(R.string.min_and_1_sec)
                        else MentorValues.getString(R.string.mins_and_1_sec)
                result = "$minutes $unit"
            } else {
                val lastWord = MentorValues.getString(R.string.secs)
                val firstWord =
                        if (minutes == 1) MentorValues.getString(R.string.min)
                        else MentorValues.getString(R.string.mins)
                result = "$minutes $firstWord $seconds $lastWord"
            }
        } else {
            // Under one minute, zero is shown as 1 second rather than 0, so an input of 0 renders
            // with the singular unit.
            if (seconds == 0) seconds += 1
            val unit =
                    if (seconds == 1) R.string.second
                    else R.string.seconds
            result = "$seconds ${MentorValues.getString(unit)}"
        }

        return result
    }

    /**
     * android.text.format.DateFormat takes epoch milliseconds directly and formats in the default
     * time zone: weekday, full month name, two-digit day and year.
     */
    fun getTokenExpiryDate(tokenExpiryTime: Long): String {
        return DateFormat.format(tokenExpiryFormat, tokenExpiryTime).toString()
    }

    fun getFormatDateForTripDetail(timestamp: Long): String {
        val date = Date(timestamp)
        val format =
                if (SessionManager.getInstance().isDev) SimpleDateFormat("h:mm:ss a")
                else SimpleDateFormat("h:mm:ss a")
        return format.format(date)
    }

    /**
     * Gives the hour of day, 0 to 23, in the default time zone by formatting the two-digit hour
     * and parsing it back to Int.
     */
    fun getHourFromTimeStamp(timestamp: Long): Int {
        val date = Date(timestamp)
        val format = SimpleDateFormat("HH")
        return format.format(date).toInt()
    }

    /**
     * Rounds to whole minutes, and only more than 30 leftover seconds round up: 90 seconds stays
     * "1 min" and 91 gives "2 mins". Under 60 seconds the raw seconds are returned, so 45 gives
     * "45 secs".
     */
    fun secRoundToMin(sec: Int): String {

        val min = sec / 60

        val remainderSeconds: Int = sec % 60

        return if (min >= 1) {
            var roundResult = min
            if (remainderSeconds > 30) roundResult += 1
            "$roundResult min" + if (roundResult > 1) "s" else ""
        } else {
            "$remainderSeconds secs"
        }
    }

    fun secToMinAndHours(seconds: Long, includeSeconds: Boolean): String {
        val s: String

        // Splits into hours, minutes within the hour and leftover seconds: 3725 gives hours 1,
        // minutes 62 - 60 = 2 and sec 5.
        var minutes = seconds / 60
        var hours = seconds / 3600
        minutes -= hours * 60
        val sec = seconds - minutes * 60 - hours * 3600

        if (!includeSeconds) {
            // Without seconds, 30 or more leftover seconds round the minute up and carry into
            // hours at 60: 3599 is 0 h 59 m 59 s, rounds to 60 m, becomes 1 h 0 m and prints "1
            // h".
            if (sec > 29) {
                minutes += 1
                if (minutes > 59) {
                    minutes = 0
                    hours += 1
                }
            }
            // With hours, the minutes are zero-padded ("1 h 05 m"). Without hours, they are
            // space-padded to width 2 (" 5 m").
            s =
                    when {
                        hours > 0 -> {
                            when {
                                minutes > 0 -> String.format("%d h %02d m", hours, minutes)
                                else -> String.format("%d h", hours)
                            }
                        }
                        else -> String.format("%2d m", minutes)
                    }
        } else {
            // Clock style: 3725 becomes "01:02:05" and 125 becomes "02:05".
            s =
                    when {
                        hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, sec)
                        else -> String.format("%02d:%02d", minutes, sec)
                    }
        }
        return s
    }

    /**
     * Takes the current time of day fourteen calendar days back and formats it as year-month-day
     * in the default time zone.
     */
    fun getTwoWeeksAgoDateForTrips(): String {
        val dateFormat = SimpleDateFormat(yearMonthDayFormat)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -14)
        return dateFormat.format(calendar.time)
    }

    fun getYearMonthDays(timeStamp: Long): String {
        val date = Date(timeStamp)
        val format = SimpleDateFormat("MMM dd, yyyy")
        return format.format(date)
    }

    fun getYearMonthDaysFromTimeStamp(timeStamp: Long): String {
        val date = Date(timeStamp)
        val format = SimpleDateFormat(yearMonthDayFormat)
        return format.format(date)
    }

    /**
     * The result is local midnight of that day. SimpleDateFormat.parse throws ParseException if
     * the start of the text doesn't match the pattern.
     */
    fun getTimeStampFromYearMonthDays(yearMonthDay: String): Long {
        val format = SimpleDateFormat(yearMonthDayFormat)
        val date = format.parse(yearMonthDay)
        return date.time
    }

    /**
     * Zeroes the time fields to get today's local midnight, then adds one day, so the result is
     * strictly after the current moment.
     */
    fun getComingMidnight(): Long {
        val midnight = Calendar.getInstance()
        midnight[Calendar.HOUR_OF_DAY] = 0 // For 1 AM set to 1
        midnight[Calendar.MINUTE] = 0
        midnight[Calendar.SECOND] = 0
        midnight[Calendar.MILLISECOND] = 0
        midnight.add(Calendar.DATE, 1)

        return midnight.time.time
    }

    /**
     * Takes today at 9:00 plus the offset from getDayOfWeek. Friday adds 3 days and Saturday adds
     * 2, both reaching Monday; any other day moves to the next day, so Sunday also gives Monday.
     */
    fun getNextWorkingDayMorning(): Long {
        val morningCalendar = Calendar.getInstance()
        morningCalendar[Calendar.HOUR_OF_DAY] = 9 // For 1 AM set to 1
        morningCalendar[Calendar.MINUTE] = 0
        morningCalendar[Calendar.SECOND] = 0
        morningCalendar[Calendar.MILLISECOND] = 0

        morningCalendar.add(Calendar.DATE, getDayOfWeek())

        return morningCalendar.time.time
    }

    fun getTodayMorning(): Long {
        val todayMorningCalendar = Calendar.getInstance()
        todayMorningCalendar[Calendar.HOUR_OF_DAY] = 9 // For 1 AM set to 1
        todayMorningCalendar[Calendar.MINUTE] = 0
        todayMorningCalendar[Calendar.SECOND] = 0
        todayMorningCalendar[Calendar.MILLISECOND] = 0

        // Adding zero days leaves the date unchanged, so the result is today at 9:00, which may
        // already be in the past.
        todayMorningCalendar.add(Calendar.DATE, 0)

        return todayMorningCalendar.time.time
    }

    /**
     * Returns day offsets to the next weekday and is called only by getNextWorkingDayMorning.
     */
    private fun getDayOfWeek(): Int {
        val cal = Calendar.getInstance()
        cal.time = Date(System.currentTimeMillis())
        return when (cal[Calendar.DAY_OF_WEEK]) {
            Calendar.FRIDAY -> 3
            Calendar.SATURDAY -> 2
            else -> 1
        }
    }

    private fun getCurrentMidnight(): Long {
        val midnight = Calendar.getInstance()
        midnight[Calendar.HOUR_OF_DAY] = 0 // For 1 AM set to 1
        midnight[Calendar.MINUTE] = 0
        midnight[Calendar.SECOND] = 0
        midnight[Calendar.MILLISECOND] = 0
        return midnight.time.time
    }

    /**
     * The cutoff is 604,800,000 ms before now. A trip exactly at that boundary returns false,
     * because the comparison is strict.
     */
    fun isLessThenSevenDays(tripTime: Long): Boolean {
        val last7days = System.currentTimeMillis() - 60 * 60 * 24 * 7 * 1000
        return tripTime > last7days
    }

    /**
     * Compares against the start of today in the default time zone, so any time yesterday or
     * earlier is true and any time today is false.
     */
    fun isTimeBeforeTodayMidnight(timeStamp: Long): Boolean {
        return timeStamp < getCurrentMidnight()
    }

    fun getCurrentTimeZoneName(): String {
        return TimeZone.getDefault().id ?: ""
    }

    /**
     * The month is zero-based, with 0 for January. Setting the day to 1 keeps a current day such
     * as the 31st from rolling a shorter month over into the next one.
     */
    fun getMonth(month: Int): String {
        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("MMMM", Locale.getDefault())
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = month
        return sdf.format(cal.time)
    }

    fun getCurrentYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.YEAR]
    }

    /**
     * Zero-based, as Calendar.MONTH is: January is 0.
     */
    fun getCurrentMonth(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.MONTH]
    }

    /**
     * The fixed US locale keeps the digits ASCII. The fallback is the year digits followed
     * directly by the zero-based month, so June appends 5.
     */
    fun getTravelReportDate(): String {
        return try {
            val cal = Date(System.currentTimeMillis())
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cal)
        } catch (e: java.lang.Exception) {
            "${getCurrentYear()}${getCurrentMonth()}"
        }
    }

    /**
     * Returns thirteen entries: a not-selected label at index 0, then the months, so index i+1
     * holds zero-based month i.
     */
    fun getDateList(): Array<String> {
        val tempArray = ArrayList<String>()
        tempArray.add(MentorValues.getString(R.string.not_selected))
        for (i in 0..11) {
            tempArray.add(getMonth(i))
        }
        return tempArray.toTypedArray()
    }

    /**
     * Returns three entries: the not-selected label, last year, then this year.
     */
    fun getYearList(): Array<String> {
        val currentYear = getCurrentYear()
        val tempArray = ArrayList<String>()
        tempArray.add(MentorValues.getString(R.string.not_selected))
        tempArray.add("${currentYear.minus(1)}")
        tempArray.add("$currentYear")
        return tempArray.toTypedArray()
    }
}
