package com.zenlara.mentor.lite.network.model.smsModel;

import java.io.Serializable;

/**
 * A country for SMS sign-in. countryNameKey names the flag resource, phoneCode is the dialling
 * prefix put before the number. Java, so Kotlin callers get platform types.
 */
public class CountryModel implements Serializable {
    private String countryNameKey;
    private String englishName;
    private String phoneCode;

    public String getCountryNameKey() {
        return countryNameKey;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
