/*
 * Collision part of a driver's active event rating: points, a rating, and a custom point with its
 * own rating, all kept as strings. Every field is a String, so Java serialization stores an
 * instance in full.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import java.io.Serializable;

public class DriverActiveEventRatingCollisionModel implements Serializable {

    /**
     * Numbers are kept as text here; any arithmetic needs the caller to parse them first.
     */
    private String points;
    private String rating;
    private String customPoint;
    private String customPointRating;

    /**
     * All four values may be null; nothing here checks them.
     */
    public DriverActiveEventRatingCollisionModel(String points, String rating, String customPoint, String customPointRating) {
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
        // Prints customPoint and customPointRating under the labels customPoints and
        // customPointsRating, so log text does not match the field names exactly.
        return "DriverActiveEventRatingCollisionModel{" +
                "points='" + points + '\'' +
                ", rating='" + rating + '\'' +
                ", customPoints='" + customPoint + '\'' +
                ", customPointsRating='" + customPointRating + '\'' +
                '}';
    }
}
