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

    public CountryModel() {
    }

    public CountryModel(String countryNameKey, String englishName, String phoneCode) {
        this.countryNameKey = countryNameKey;
        this.englishName = englishName;
        this.phoneCode = phoneCode;
    }

    public String getCountryNameKey() {
        return countryNameKey;
    }

    public void setCountryNameKey(String countryNameKey) {
        this.countryNameKey = countryNameKey;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
