package com.zenlara.mentor.lite.network.model.liteMode;

/**
 * A driver of the manager whose MVR licence is not valid.
 */
public class NoValidLicenseDriverModel {
    private String userId;
    private String eid;
    private String firstName;
    private String lastName;

    public String getUserId() {
        return userId;
    }

    public String getEid() {
        return eid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
