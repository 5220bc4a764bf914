/*
 * Holds drivers without a valid license, read from the JSON key noValidMVRLicense, and turns them
 * into CircleUser objects for code that works with circle members. The conversion builds new
 * objects on every call instead of caching them.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.Profile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NoValidLicenseDriverListModel {
    /**
     * Gson fills this field from the noValidMVRLicense key; the getter and setter pair also use
     * that name.
     */
    @SerializedName("noValidMVRLicense")
    private List<NoValidLicenseDriverModel> noValidLicenseDriverModelList;
    /**
     * Not set by the constructor, so it stays 0 until set.
     */
    private long updatedTime;

    public NoValidLicenseDriverListModel(List<NoValidLicenseDriverModel> noValidLicenseDriverModelList) {
        this.noValidLicenseDriverModelList = noValidLicenseDriverModelList;
    }

    public List<NoValidLicenseDriverModel> getNoValidMVRLicense() {
        return noValidLicenseDriverModelList;
    }

    public void setNoValidMVRLicense(List<NoValidLicenseDriverModel> noValidLicenseDriverModelList) {
        this.noValidLicenseDriverModelList = noValidLicenseDriverModelList;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * Returns a new list on each call, in source order, and skips every entry whose userId is the
     * string "0". A null source list yields an empty list, never null. For entries with userIds
     * "12", "0" and "7", the result holds two users, 12 and 7. If getUserId returns null, the
     * equals call throws NullPointerException.
     */
    public List<CircleUser> getNoValidLicenseCircleUserWithoutUserIdIsZeroList() {
        List<CircleUser> circleUserList = new ArrayList<>();
        if (noValidLicenseDriverModelList != null) {
            for (NoValidLicenseDriverModel obj : noValidLicenseDriverModelList) {
                if (!obj.getUserId().equals("0")) {
                    // Only eid and userId are copied; other CircleUser fields keep whatever
                    // defaults CircleUser gives them.
                    CircleUser circleUser = new CircleUser();
                    circleUser.setEid(obj.getEid());
                    circleUser.setUserId(obj.getUserId());

                    // A fresh Profile per entry carries just the first and last names, so no
                    // Profile is shared between users.
                    Profile profile = new Profile();
                    profile.setFirstName(obj.getFirstName());
                    profile.setLastName(obj.getLastName());
                    circleUser.setProfile(profile);

                    circleUserList.add(circleUser);
                }
            }
        }

        return circleUserList;
    }
}
