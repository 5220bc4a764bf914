/*
 * Stateless string helpers: a loose email check, name and initials from a profile, an uppercase
 * underscore key from a category string, case-insensitive substring positions, a reversible
 * message encoding, URL query encoding and a shortened stack trace. Only encodeMessage and
 * decodeMessage depend on each other, since each maps the other's tokens back.
 */
package com.zenlara.mentor.lite.util

import android.text.TextUtils
import com.zenlara.mentor.lite.network.model.CircleUserProfile
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern
import org.apache.commons.text.StringEscapeUtils

object TextUtil {

    fun isEmailValid(email: String): Boolean {
        val pattern = Pattern.compile(
            "^\\S+@\\S+\\.\\S+$",
            Pattern.CASE_INSENSITIVE
        )
        return pattern.matcher(email).matches()
    }

    /**
     * Takes the uppercased first character of each non-empty name, so "ada" and "lovelace" give
     * "AL"; a null profile gives an empty string.
     */
    fun getInitials(circleUserProfile: CircleUserProfile?): String {

        var initials = ""
        if (circleUserProfile != null) {

            if (!TextUtils.isEmpty(circleUserProfile.firstName)) {
                initials += circleUserProfile.firstName!!.uppercase()[0]
            }
            if (!TextUtils.isEmpty(circleUserProfile.lastName)) {
                initials += circleUserProfile.lastName!!.uppercase()[0]
            }
        }
        return initials
    }

    /**
     * Joins first and last name with one space; a null profile or two empty names give an empty
     * string.
     */
    fun getFullName(circleUserProfile: CircleUserProfile?): String {
        var fullName = ""
        if (circleUserProfile != null) {

            if (!TextUtils.isEmpty(circleUserProfile.firstName)) {
                fullName += circleUserProfile.firstName
            }
            if (!TextUtils.isEmpty(circleUserProfile.lastName)) {
                fullName += " ";
                fullName += circleUserProfile.lastName
            }
        }
        return fullName;
    }

    /**
     * The value -1 means no category and yields an empty string. Otherwise " / " becomes "_",
     * other spaces become "_", commas are dropped and letters are uppercased, so "Road / Safety,
     * Speed" becomes "ROAD_SAFETY_SPEED".
     */
    fun getFeedbackCategory(categoryStringId: Int): String {

        if (categoryStringId != -1) {

            var categoryString = MentorValues.getEnglishString(categoryStringId)

            if (!TextUtils.isEmpty(categoryString)) {
                if (categoryString.contains("/"))
                    categoryString = categoryString.replace(" / ", "_")
                return categoryString.replace(" ", "_").replace(",", "").uppercase()
            }
        }

        return ""
    }

    fun replaceSpaceWithUnderScore(original: String): String {
        return original.replace(" ", "_")

    }

    /**
     * Compares in lowercase, so target "ab" in "xAbc" gives 1; the result is -1 when the target is
     * absent.
     */
    fun findStartIndexOfString(targetString: String, originalString: String): Int {
        return if (originalString.lowercase().contains(targetString.lowercase())) {
            originalString.lowercase().indexOf(targetString.lowercase(), 0)
        } else -1
    }

    /**
     * Adds the target's length to the match start, so the same example gives 3, an exclusive end;
     * -1 when absent.
     */
    fun findEndIndexOfString(targetString: String, originalString: String): Int {
        return if (originalString.lowercase().contains(targetString.lowercase())) {
            originalString.lowercase().indexOf(targetString.lowercase(), 0) + targetString.length
        } else -1
    }

    /**
     * Swaps & and + for :and: and :plus: before Java-style escaping; decodeMessage maps the tokens
     * back after unescaping is set up.
     */
    fun encodeMessage(message: String): String {
        val partiallyEncoded = message.replace("&".toRegex(), ":and:")
        return StringEscapeUtils.escapeJava(
            partiallyEncoded.replace(
                "\\+".toRegex(),
                ":plus:"
            )
        )
    }

    fun decodeMessage(message: String): String {
        val partiallyDecoded = message.replace(":and:".toRegex(), "&")
        return StringEscapeUtils.unescapeJava(partiallyDecoded.replace(":plus:".toRegex(), "+"))
    }

    @Throws(UnsupportedEncodingException::class)
    fun encodeQuery(url: String): String {
        // URLEncoder writes spaces as "+" and a literal plus as "%2B", so the replace only turns
        // spaces into "%20": "a b+c" becomes "a%20b%2Bc".
        val encodedURL = URLEncoder.encode(url, "UTF-8")
        return encodedURL.replace("\\+".toRegex(), "%20")
    }

    /**
     * Keeps the message and the first numberOfLine frames in full; later frames add only their
     * text from "(" onward, such as "(Main.kt:12)", comma-joined on one line. If building fails,
     * only the message is appended.
     */
    fun getPartialExceptionLog(e: Exception, numberOfLine: Int): String {
        val logString = StringBuilder()
        val extraMethods = StringBuilder()
        try {
            val stackTrace = e.stackTrace
            logString.append(e.message).append("\n")
            for (i in stackTrace.indices) {
                if (i < numberOfLine) {
                    logString.append(stackTrace[i]).append("\n")
                } else {
                    val traceDetails = stackTrace[i].toString()
                    val methodDetails = traceDetails.indexOf("(", 0)
                    if (methodDetails > 0) {
                        extraMethods.append(traceDetails.subSequence(
                            methodDetails,
                            traceDetails.length
                        )).append(",")
                    }
                }
            }
            if (extraMethods.isNotEmpty()) {
                logString.append(extraMethods.append("\n").toString())
            }
        } catch (ex: Exception) {
            logString.append(e.message)
        }
        return logString.toString()
    }

    /**
     * Input must be non-empty, since index 0 is read and set.
     */
    fun covertFirstLetterToCapital(inputData: String): String {
        val capitalisedValue = StringBuilder(inputData)
        capitalisedValue.setCharAt(0, capitalisedValue[0].uppercaseChar())
        return capitalisedValue.toString()
    }


}
