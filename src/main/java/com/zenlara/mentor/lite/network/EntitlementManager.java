/*
 * Keeps the user's feature flags from the last entitlements response in memory and as Gson JSON in
 * the default shared preferences. The stored JSON is loaded once, when getInstance creates the
 * single instance. Each flag method reads one string field of UserEntitlements and reports on only
 * for a case-insensitive TRUE. A separate stored timestamp records when entitlements were last
 * checked.
 */
package com.zenlara.mentor.lite.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.network.model.UserEntitlements;

/**
 * The signed-in user's feature switches, as the entitlements call last returned them. They are kept
 * in the default preferences, so they hold across restarts until the next update. A flag the
 * server never sent reads as off, and units as kilometres.
 */
public class EntitlementManager {
    private static final String ENTITLEMENTS_KEY = "user_entitlements";
    private static final String TIMESTAMP_KEY = "last_entitlement_checking_timestamp";
    private static EntitlementManager instance;

    private UserEntitlements entitlements;

    private EntitlementManager() {
        String json = preferences().getString(ENTITLEMENTS_KEY, null);
        // With nothing stored, an empty UserEntitlements is used until the first update.
        entitlements = json == null ? new UserEntitlements() : new Gson().fromJson(json, UserEntitlements.class);
    }

    public static synchronized EntitlementManager getInstance() {
        if (instance == null) {
            instance = new EntitlementManager();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext());
    }

    private static boolean isOn(String flag) {
        // Null or any other text reads as false, so "true" and "True" are on while "yes" and "1"
        // are off.
        return "TRUE".equalsIgnoreCase(flag);
    }

    public void updateUserEntitlementManager(UserEntitlements userEntitlements) {
        entitlements = userEntitlements;
        // The in-memory copy changes at once, and apply() writes the JSON to storage in the
        // background.
        preferences().edit().putString(ENTITLEMENTS_KEY, new Gson().toJson(userEntitlements)).apply();
    }

    public void setTimeStamp() {
        preferences().edit().putLong(TIMESTAMP_KEY, System.currentTimeMillis()).apply();
    }

    public void resetTimeStamp() {
        // Zero is also what lastUpdateTimeStamp returns when nothing was saved, so a reset reads
        // the same as never checked.
        preferences().edit().putLong(TIMESTAMP_KEY, 0).apply();
    }

    public long lastUpdateTimeStamp() {
        return preferences().getLong(TIMESTAMP_KEY, 0);
    }

    public boolean isAudioAlerts() {
        return isOn(entitlements.getAudioAlerts());
    }

    public boolean isCircleEnable() {
        return isOn(entitlements.getCircles());
    }

    public boolean isDvcrEnabled() {
        return isOn(entitlements.getDvir());
    }

    public boolean isFnolEnabled() {
        return isOn(entitlements.getFnol());
    }

    public boolean shouldLogoutInMidnight() {
        return isOn(entitlements.getMidnightLogout());
    }

    public boolean isUnitMiles() {
        // Any other value, including null, counts as not miles.
        return "MILES".equalsIgnoreCase(entitlements.getUnits());
    }

    public boolean shouldVinValidated() {
        return isOn(entitlements.getVinValidation());
    }

    public boolean isVrmCoachManagerEnabled() {
        return isOn(entitlements.getVrmCoaching());
    }

    public boolean shouldRemindLogin() {
        return isOn(entitlements.getLoginReminder());
    }

    public boolean isAutoShiftStartStop() {
        return isOn(entitlements.getAutoStartStop());
    }

    public boolean isWorkCircleEnable() {
        return isOn(entitlements.getWorkCircle());
    }

    public boolean isTraveledDistanceReportingEnabled() {
        return isOn(entitlements.getTraveledDistanceReporting());
    }
}
