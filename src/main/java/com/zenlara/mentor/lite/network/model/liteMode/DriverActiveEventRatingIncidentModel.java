/*
 * Incident part of a driver's active event rating, holding points, a rating, and a custom point
 * with its rating, all as strings. Its field set matches the collision, license and road-risk
 * parts except road risk, which adds two further fields.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import java.io.Serializable;

public class DriverActiveEventRatingIncidentModel implements Serializable {

    /**
     * Stored as text, not a number; callers parse it when they need a value.
     */
    private String points;
    private String rating;
    private String customPoint;
    private String customPointRating;

    /**
     * Accepts nulls for any argument and stores each one unchanged.
     */
    public DriverActiveEventRatingIncidentModel(String points, String rating, String customPoint, String customPointRating) {
        this.points = points;
        this.rating = rating;
        this.customPoint = customPoint;
        this.customPointRating = customPointRating;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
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

    @Override
    public String toString() {
        // Its prefix is EventRatingIncident rather than the class name, and customPoint is printed
        // under the label customPoints.
        return "EventRatingIncident{" +
                "points='" + points + '\'' +
                ", rating='" + rating + '\'' +
                ", customPoints='" + customPoint + '\'' +
                ", customPointsRating='" + customPointRating + '\'' +
                '}';
    }
}
