package com.zenlara.mentor.lite.network.model.liteMode;

/**
 * A driver of the manager whose MVR licence is not valid.
 */
public class NoValidLicenseDriverModel {
    private String userId;
    private String eid;
    private String firstName;
    private String lastName;

    public NoValidLicenseDriverModel() {
    }

    public NoValidLicenseDriverModel(String userId, String eid, String firstName, String lastName) {
        this.userId = userId;
        this.eid = eid;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
