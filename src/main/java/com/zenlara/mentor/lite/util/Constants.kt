/*
 * Holds the app's shared constants: time spans in milliseconds, unit conversion factors, timeouts,
 * storage folder names, request codes, intent extra keys, broadcast actions, and the string values
 * used for products, event types and error codes. The nested interfaces only group related values
 * under a qualified name such as Constants.Product.MENTOR_LITE, and they declare nothing to
 * implement. Most values are compile-time constants, while SUCCESS, FAILED and productName are
 * resolved at run time.
 */
package com.zenlara.mentor.lite.util

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.api.EnvironmentManager

object Constants {

    /**
     * Evaluated once, when the Constants object is first initialized, so the string is not looked
     * up again afterwards.
     */
    val SUCCESS = MentorValues.getString(R.string.success)
    val FAILED = MentorValues.getString(R.string.failed)
    val OS = "Android"
    /**
     * Evaluated on every read, so it follows EnvironmentManager at the moment of access; its two
     * results equal Product.MENTOR_INSIGHT_CHINA and Product.MENTOR_LITE.
     */
    val productName: String
        get() = if (EnvironmentManager.isChinaApp()) "Mentor_Insight_China" else "Mentor_Insight"

    /**
     * The L suffix makes the product a Long, because 30 days is 2,592,000,000 ms, more than an Int
     * can hold.
     */
    const val THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000
    const val SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000
    const val ONE_DAY = 24L * 60 * 60 * 1000
    const val HOUR = 60L * 60 * 1000
    const val MINUTE = 60L * 1000
    const val ONE_SECOND = 1000L
    const val TEN_SECONDS = 10L * 1000

    /**
     * 365 days, which is 31,536,000,000 ms, with no leap day counted.
     */
    const val ONE_YEAR = 24L * 60 * 60 * 1000 * 365

    /**
     * Multiplying a speed in miles per hour by this gives kilometres per hour, so 60 mph becomes
     * about 96.6 km/h.
     */
    const val mphTokph = 1.60934f
    /**
     * Multiplying metres per second by this gives miles per hour, so 10 m/s becomes about 22.4
     * mph.
     */
    const val mpsToMph = 2.236936f

    const val CONNECTION_TIMEOUT = 10
    const val READ_TIMEOUT = 10

    /**
     * Derived from the base values, giving 15 for the connection and 45 for read and write, so
     * changing a base value moves these too.
     */
    const val LONG_CONNECTION_TIMEOUT = CONNECTION_TIMEOUT + 5
    const val LONG_READ_TIMEOUT = READ_TIMEOUT + 35
    const val LONG_WRITE_TIMEOUT = READ_TIMEOUT + 35

    const val LITER_PER_KILOMETER_TO_MILES_PER_GALLON = 2.35214583

    /**
     * Each folder name starts with a separator, so appending it to a base directory path gives a
     * subfolder path.
     */
    const val MENTOR_PHOTO = "/mentor_photo"
    const val MENTOR_TEMP = "/mentor_temp"
    const val IMAGE_DIRECTORY_CURRENT_REPORT = "/mentor_current_report"
    const val IMAGE_DIRECTORY_UPLOAD = "/mentor_upload"
    const val IMAGE_DIRECTORY_BACKUP = "/mentor_backup"
    /**
     * Holds the file extension ".jpeg", including its leading dot.
     */
    const val REPORT_IMAGE_EXCEPTION = ".jpeg"
    const val USER_PHOTO_NAME = "user_photo"

    //Gallery, camera request code
    const val GALLERY = 1
    const val CAMERA = 2
    const val thumbsUp = "[&thumbs_up]"


    /**
     * Holds the same two strings that productName returns.
     */
    interface Product {
        companion object {
            const val MENTOR_LITE = "Mentor_Insight"
            const val MENTOR_INSIGHT_CHINA = "Mentor_Insight_China"
        }
    }

    interface RequestCode {
        companion object {
            const val REQUEST_RESET_PW = 2000
            const val REQUEST_SCAN_DVIR = 3000
            const val REQUEST_IMAGE_CAPTURE = 4000
            const val REQUEST_SCAN_USERNAME = 6000
            const val REQUEST_SCAN_PW = 7000
        }
    }

    interface Extras {
        companion object {
            const val URL_KEY = "url_key"
            const val OVER_RIDE_WEB_VIEW = "over_ride_web_view"
            const val TITLE = "title"
            const val IS_FROM_DASHBOARD = "is_from_dashboard"
        }
    }

    interface ZenlaraIntent {
        companion object {
            const val DUMMY_ACTION = "com.zenlara.intent.dummy.action"
        }
    }

    interface DriverActiveEventType {
        companion object {
            const val INCIDENT = "incident"
            const val ROAD_RISK = "vrm"
            const val LICENSE = "license"
            const val COLLISION = "collision"
        }

    }

    /**
     * Shares its insight values with Product, so the matching constants in the two groups compare
     * equal.
     */
    interface MentorVisionType {
        companion object {
            const val MENTOR_TSP = "Mentor_TSP"
            const val MENTOR_INSIGHT = "Mentor_Insight"
            const val MENTOR_INSIGHT_CHINA = "Mentor_Insight_China"
            const val MENTOR = "Mentor"
        }
    }

    interface DvcrTypeVersion {
        companion object {
            const val INSIGHT = "insight_001"
        }
    }


    interface Broadcast {
        companion object {
            const val CLOSE_SUPPORT = "CLOSE_SUPPORT"
            const val CIRCLE_REFRESH = "CIRCLE_REFRESH"
            const val DASHBOARD_CIRCLE_REFRESH = "DASHBOARD_CIRCLE_REFRESH"
            const val CIRCLE_USER_REFRESH = "CIRCLE_USER_REFRESH"
            const val REPORT_DELETED = "REPORT_DELETED"
            const val RELOGIN_EVENT = "relogin_event"
        }
    }

    interface RatingString {
        companion object {
            const val GREEN = "green"
            const val YELLOW = "yellow"
            const val RED = "red"
        }
    }
    interface SmsString{
        companion object {
            /**
             * The bounds give 4 to 15 digits for a phone number and 7 to 30 characters for a
             * password.
             */
            const val MAXIMUM_DIGITS_OF_PHONE_NUMBER = 15
            const val MINIMUM_DIGITS_OF_PHONE_NUMBER = 4
            const val smsCheckingVerificationCodeFragment = "SMS_CHECKING_VERIFICATION_CODE_FRAGMENT_TAG"
            const val smsCountrySelectionFragmentTag = "SMS_COUNTRY_SELECTION_FRAGMENT_TAG"
            const val smsPhoneVerifyFragmentTag = "SMS_PHONE_NUMBER_VERIFY_TAG"
            const val LENGTH_ZERO = 0
            const val MINIMUM_LENGTH_OF_PASSWORD = 7
            const val MAXIMUM_LENGTH_OF_PASSWORD = 30
        }
    }

    interface SmsStringErrorString{
        companion object {
            /**
             * The values contain a double underscore where the constant names have one, so the
             * exact string value is what gets compared.
             */
            const val INVALID_VERIFICATION_CODE_INVALID = "INVALID_VERIFICATION_CODE__INVALID"
            const val INVALID_VERIFICATION_CODE_EXPIRED = "INVALID_VERIFICATION_CODE__EXPIRED"
            const val INVALID_VERIFICATION_CODE_NOTEXIST= "INVALID_VERIFICATION_CODE__NOTEXIST"
            const val INVALID_TOTEM_REQUEST_TOO_SHORT = "INVALID_TOTEM_REQUEST__TOO_SHORT"
            const val PASSWORD_NOT_SETUP = "PASSWORD_NOT_SETUP"
            const val HTTP_NOT_FOUND = "HTTP_NOT_FOUND"
            const val HTTP_UNAUTHORIZED = "HTTP_UNAUTHORIZED"
        }
    }



    interface ResponseErrorString {
        companion object {
            const val NO_INTERNET = -1
            const val SHOULD_LOGOUT = -2
            const val RUNTIME_EXCEPTION = -3
            const val NULL_RESPONSE = -5
        }
    }

    interface EventTypeStrings {
        companion object {
            /**
             * String comparison is case-sensitive, so the mixed casing here, such as lowercase
             * "speeding" and all-caps "SSE", is part of each value.
             */
            const val hard_acceleration = "Hard Acceleration"
            const val smooth_acceleration = "Smooth Acceleration"
            const val hard_braking = "Hard Braking"
            const val hard_cornering = "Hard Cornering"
            const val speeding = "speeding"
            const val sse = "SSE"
            const val reverse = "Reverse"
            const val smooth_start = "Smooth Start"
            const val smooth_stop = "Smooth Stop"
            const val smooth_right_turn = "Smooth Right Turn"
            const val smooth_left_turn = "Smooth Left Turn"
            const val smooth_maneuver = "Smooth Maneuver"
            const val outgoing_call = "Outgoing Call"
            const val call_received = "Call Received"
            const val phone_manipulation = "Phone Manipulation"
            const val seat_belt_off = "Seat Belt off"
            const val engine_off = "Engine off"

        }
    }

    /**
     * Refresh intervals built from the time constants, where six hours is 21,600,000 ms and three
     * hours is 10,800,000 ms.
     */
    const val moduleSummaryInterval = 6L * HOUR
    const val twelveMonthFicoInterval = ONE_DAY
    const val twelveMonthDriverIndexInterval = ONE_DAY
    const val dashboardInterval = 3L * HOUR
    const val imageCacheInterval = ONE_DAY
    const val ssoTokenRefreshInterval = HOUR
    const val MULTIPLE_PERMISSIONS = 1000
    const val SINGLE_PERMISSIONS = 2000
    const val SCORE_CATEGORY = "score_category"
    const val COACHING_TAB_SELECTOR_REQUIRED = "required_tab"
    const val USER_PHONE_COUNTRY_TARGET = "user_phone_country_target"

    /**
     * Declaration order fixes each value's ordinal, from APP_SUPPORT at 0 to TRIP_DEBUG at 4.
     */
    enum class FeedbackType {
        APP_SUPPORT, TRIP_FEEDBACK, SPEEDING_DISPUTE, SPEEDING_FEEDBACK, TRIP_DEBUG
    }

}
