/*
 * Flat record of one scorecard row: name and email text, hire date, violation data, an index value
 * with its change over the last 1, 3, 6 and 12 months, ratings, course progress and coach data. It
 * declares no constructor, so values arrive through the implicit no-argument constructor followed
 * by the setters or reflective field filling. Fields left unset stay at Java defaults: 0 for
 * numbers, and null for the text fields and the Object field.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel;

import com.google.gson.annotations.SerializedName;

public class CoachingSessionDriverIndexScorecardModel {
    /**
     * The JSON key is pin, not eid; the Java field can be renamed freely, but changing the
     * annotation value breaks parsing of that key.
     */
    @SerializedName("pin")
    private String eid;
    private String fullName;
    private String firstName;
    private String lastName;
    private String email;
    private String hireDate;
    /**
     * Declared int, so with Gson a fractional JSON number such as 2.5 is rejected with an
     * exception rather than truncated.
     */
    private int indexingViolations;
    /**
     * Typed Object, so it holds whatever the parser produces for this key; with Gson's defaults
     * that is a String, Boolean, Double, list or map, and callers must check the type before
     * casting.
     */
    private Object indexingViolationsActive;
    private double indexingIndexValue;
    /**
     * The four diff fields are doubles that stay 0.0 when absent, so a missing change reads the
     * same as a change of zero.
     */
    private double indexingDiffLastMonth;
    private double indexingDiffLast3Month;
    private double indexingDiffLast6Month;
    private double indexingDiffLast12Month;
    private int indexingRating;
    private String locationRating;
    private String courseProgress;
    private String indexingCoach;
    private int indexingCoachCountYear;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHireDate() {
        return hireDate;
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    public int getIndexingViolations() {
        return indexingViolations;
    }

    public void setIndexingViolations(int indexingViolations) {
        this.indexingViolations = indexingViolations;
    }

    /**
     * Returns the raw Object unchanged; a cast to a specific type throws ClassCastException if the
     * parsed shape differs.
     */
    public Object getIndexingViolationsActive() {
        return indexingViolationsActive;
    }

    public void setIndexingViolationsActive(Object indexingViolationsActive) {
        this.indexingViolationsActive = indexingViolationsActive;
    }

    public double getIndexingIndexValue() {
        return indexingIndexValue;
    }

    public void setIndexingIndexValue(double indexingIndexValue) {
        this.indexingIndexValue = indexingIndexValue;
    }

    public double getIndexingDiffLastMonth() {
        return indexingDiffLastMonth;
    }

    public void setIndexingDiffLastMonth(double indexingDiffLastMonth) {
        this.indexingDiffLastMonth = indexingDiffLastMonth;
    }

    public double getIndexingDiffLast3Month() {
        return indexingDiffLast3Month;
    }

    public void setIndexingDiffLast3Month(double indexingDiffLast3Month) {
        this.indexingDiffLast3Month = indexingDiffLast3Month;
    }

    public double getIndexingDiffLast6Month() {
        return indexingDiffLast6Month;
    }

    public void setIndexingDiffLast6Month(double indexingDiffLast6Month) {
        this.indexingDiffLast6Month = indexingDiffLast6Month;
    }

    public double getIndexingDiffLast12Month() {
        return indexingDiffLast12Month;
    }

    public void setIndexingDiffLast12Month(double indexingDiffLast12Month) {
        this.indexingDiffLast12Month = indexingDiffLast12Month;
    }

    public int getIndexingRating() {
        return indexingRating;
    }

    public void setIndexingRating(int indexingRating) {
        this.indexingRating = indexingRating;
    }

    public String getLocationRating() {
        return locationRating;
    }

    public void setLocationRating(String locationRating) {
        this.locationRating = locationRating;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getIndexingCoach() {
        return indexingCoach;
    }

    public void setIndexingCoach(String indexingCoach) {
        this.indexingCoach = indexingCoach;
    }

    public int getIndexingCoachCountYear() {
        return indexingCoachCountYear;
    }

    public void setIndexingCoachCountYear(int indexingCoachCountYear) {
        this.indexingCoachCountYear = indexingCoachCountYear;
    }
}
