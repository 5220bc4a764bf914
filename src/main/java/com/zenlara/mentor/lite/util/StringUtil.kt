/*
 * Provides text helpers: locale-aware capitalization, locale lookups, password-strength character
 * checks and email format validation. Capitalization and locale lookup catch their own failures,
 * log them through the log4j logger, and return an empty string or the default locale. The
 * character checks compile their regex on every call, while the email pattern is compiled once
 * with the object.
 */
package com.zenlara.mentor.lite.util

import android.text.TextUtils
import android.view.View
import com.zenlara.mentor.lite.EdMentorApp
import org.apache.log4j.Logger
import java.util.Locale
import java.util.regex.Pattern

/**
 * This class will provide the util functions to process String
 */

object StringUtil {
    private val logger = Logger.getLogger("StringUtil")

    /**
     * Email regex pattern
     */
    private var EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[ ]{0,5}[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+[ ]{0,5}"
    )
    /**
     * Null or empty gives "", one character is upper-cased, and longer text becomes first letter
     * upper, rest lower, so "hELLO" gives "Hello". In a right-to-left default locale longer text
     * is returned untouched.
     */
    fun convertFirstLetterToCapital(input: String?): String {
        var inputValue = input
        try {
            if (inputValue.isNullOrEmpty()) {
                inputValue = ""
            } else if (inputValue!!.length > 1) {
                if (!isRightToLeft) {
                    inputValue = inputValue.substring(0, 1).uppercase() + inputValue.substring(1).lowercase()
                }
            } else {
                inputValue = inputValue.uppercase()
            }

            return inputValue
        } catch (e: Exception) {
            logger.error("failed to covert to capital, " + e.localizedMessage)
            return ""
        }

    }

    /**
     * Reads the JVM default locale, while currentLocale reads the app resource configuration, so
     * the two come from different sources.
     */
    val isRightToLeft: Boolean
        get() {
            try {
                return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            } catch (e: Exception) {
                return false
            }

        }

    val currentLocale: Locale
        get() {
            try {
                return EdMentorApp.context!!.resources.configuration.locale
            } catch (e: Exception) {
                logger.error("failed to get local: " + e.localizedMessage)
                return Locale.getDefault()
            }

        }

    /**
     * The lookahead with .* makes a digit anywhere in the string enough to match.
     */
    fun hasNumber(s: String): Boolean {
        val pass = Pattern.compile("^(?=.*[0-9]).*$")
        return pass.matcher(s).matches()
    }

    fun hasUppercase(s: String): Boolean {
        val pass = Pattern.compile("^(?=.*[A-Z]).*$")
        return pass.matcher(s).matches()
    }

    fun hasLowercase(s: String): Boolean {
        val pass = Pattern.compile("^(?=.*[a-z]).*$")
        return pass.matcher(s).matches()
    }

    /**
     * Only the listed characters count: '@', '#', '&' and '.' are not in the set, so "a@b" returns
     * false.
     */
    fun hasSpecialCharacter(s: String): Boolean {
        val pass = Pattern.compile("^(?=.*[!£\$%^*(){}\\[\\]<>;~_\\-+=]).*$")
        return pass.matcher(s).matches()
    }

    fun isEmailValid(email: String?): Boolean {
        return if (!email.isNullOrEmpty()) {
            EMAIL_ADDRESS_PATTERN.matcher(email).matches()
        } else {
            false
        }
    }
}
