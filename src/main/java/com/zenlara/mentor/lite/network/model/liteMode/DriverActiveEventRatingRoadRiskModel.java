/*
 * Road-risk part of a driver's active event rating: the common points, rating and custom point
 * strings plus a violations code and an int rating value. Unlike the other parts, it defines value
 * equality over all six fields, and hashCode uses the same six.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DriverActiveEventRatingRoadRiskModel implements Serializable {

    /**
     * Kept as text; parse before numeric use.
     */
    private String points;
    /**
     * Gson reads and writes this field under the snake_case key violations_code, unlike the
     * camelCase keys elsewhere in these models.
     */
    @SerializedName("violations_code")
    private String violationsCode;

    private String rating;
    private String customPoint;
    private String customPointRating;
    /**
     * The only numeric field among the rating parts; it defaults to 0 if the JSON omits it.
     */
    private int customPointRatingValue;

    /**
     * Stores all six values unchanged; the string arguments may be null.
     */
    public DriverActiveEventRatingRoadRiskModel(String points, String violationsCode, String rating, String customPoint, String customPointRating, int customPointRatingValue) {
        this.points = points;
        this.violationsCode = violationsCode;
        this.rating = rating;
        this.customPoint = customPoint;
        this.customPointRating = customPointRating;
        this.customPointRatingValue = customPointRatingValue;
    }

    public String getViolationsCode() {
        return violationsCode;
    }

    public void setViolationsCode(String violationsCode) {
        this.violationsCode = violationsCode;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCustomPoint() {
        return customPoint;
    }

    public void setCustomPoint(String customPoint) {
        this.customPoint = customPoint;
    }

    public String getCustomPointRating() {
        return customPointRating;
    }

    public void setCustomPointRating(String customPointRating) {
        this.customPointRating = customPointRating;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getCustomPointRatingValue() {
        return customPointRatingValue;
    }

    public void setCustomPointRatingValue(int customPointRatingValue) {
        this.customPointRatingValue = customPointRatingValue;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DriverActiveEventRatingRoadRiskModel)) return false;
        DriverActiveEventRatingRoadRiskModel that = (DriverActiveEventRatingRoadRiskModel) o;
        return getCustomPointRatingValue() == that.getCustomPointRatingValue() &&
                Objects.equals(getPoints(), that.getPoints()) &&
                Objects.equals(getViolationsCode(), that.getViolationsCode()) &&
                Objects.equals(getRating(), that.getRating()) &&
                Objects.equals(getCustomPoint(), that.getCustomPoint()) &&
                Objects.equals(getCustomPointRating(), that.getCustomPointRating());
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always share a hash
        // code; the int is boxed for Objects.hash.
        return Objects.hash(getPoints(), getViolationsCode(), getRating(), getCustomPoint(), getCustomPointRating(), getCustomPointRatingValue());
    }

    @Override
    public String toString() {
        // Prefix is EventRatingRoadRisk; customPoint and customPointRating print under plural
        // labels.
        return "EventRatingRoadRisk{" +
                "points='" + points + '\'' +
                ", violationsCode='" + violationsCode + '\'' +
                ", rating='" + rating + '\'' +
                ", customPoints='" + customPoint + '\'' +
                ", customPointsRating='" + customPointRating + '\'' +
                ", customPointRatingValue=" + customPointRatingValue +
                '}';
    }
}
