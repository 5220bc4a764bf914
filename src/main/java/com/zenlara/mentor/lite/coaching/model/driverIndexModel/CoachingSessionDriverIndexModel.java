/*
 * Plain holder for one driver index entry: a float index value, date and rating text, an integer
 * rating value, and a float custom point with its own rating text. All six are set at once through
 * the constructor or one at a time through the setters.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel;

public class CoachingSessionDriverIndexModel {
    /**
     * These fields carry no SerializedName annotations, so any reflective mapping matches them by
     * these exact names.
     */
    float driverIndexValue;
    String date;
    String rating;
    int ratingValue;
    float customPoint;
    String customPointRating;

    /**
     * Arguments follow field order; date and rating are adjacent strings, so swapping them still
     * compiles and silently mixes the values.
     */
    public CoachingSessionDriverIndexModel(float driverIndexValue, String date, String rating, int ratingValue, float customPoint, String customPointRating) {
        this.driverIndexValue = driverIndexValue;
        this.date = date;
        this.rating = rating;
        this.ratingValue = ratingValue;
        this.customPoint = customPoint;
        this.customPointRating = customPointRating;
    }

    public float getDriverIndexValue() {
        return driverIndexValue;
    }

    public void setDriverIndexValue(float driverIndexValue) {
        this.driverIndexValue = driverIndexValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(int ratingValue) {
        this.ratingValue = ratingValue;
    }

    public float getCustomPoint() {
        return customPoint;
    }

    public void setCustomPoint(float customPoint) {
        this.customPoint = customPoint;
    }

    public String getCustomPointRating() {
        return customPointRating;
    }

    public void setCustomPointRating(String customPointRating) {
        this.customPointRating = customPointRating;
    }

    @Override
    public String toString() {
        // Wraps the three String fields in single quotes, printing a null one as null, and prints
        // the numbers bare, for example driverIndexValue=72.5.
        return "CoachingSessionDriverIndexModel{" +
                "driverIndexValue=" + driverIndexValue +
                ", date='" + date + '\'' +
                ", rating='" + rating + '\'' +
                ", ratingValue=" + ratingValue +
                ", customPoint=" + customPoint +
                ", customPointRating='" + customPointRating + '\'' +
                '}';
    }
}
