package com.zenlara.mentor.lite.ui.fragment.smsLogin

/**
 * Why the phone-country picker was opened. The name travels as the "user_phone_country_target"
 * extra.
 */
enum class PhoneCountrySelectionType {
    LOGGING_WITH_SMS,
    RESET_PASSWORD_WITH_SMS
}
