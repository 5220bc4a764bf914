/*
 * Aggregates a driver's active event rating: overall points plus four sub-ratings for collision,
 * incident, license and road risk, and an update time. Gson maps the JSON keys collision,
 * incident, license and roadRisk onto the long field names through SerializedName, while
 * overallPoints and updatedTime use their field names as keys. The constructor fills everything
 * except updatedTime, which keeps its default until its setter runs.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import com.google.gson.annotations.SerializedName;

public class DriverActiveEventRatingModel {

    /**
     * A string like the sub-ratings' points; nothing here ties it arithmetically to the four
     * parts.
     */
    private String overallPoints;
    /**
     * The annotation fixes the JSON key, so this field can be renamed without changing what Gson
     * reads or writes.
     */
    @SerializedName("collision")
    private DriverActiveEventRatingCollisionModel driverActiveEventRatingCollisionModel;
    /**
     * JSON key incident; the field name itself never reaches the JSON.
     */
    @SerializedName("incident")
    private DriverActiveEventRatingIncidentModel driverActiveEventRatingIncidentModel;
    /**
     * JSON key license maps onto this field.
     */
    @SerializedName("license")
    private DriverActiveEventRatingLicenseModel driverActiveEventRatingLicenseModel;
    /**
     * JSON key roadRisk; this is the only part with equals and hashCode defined.
     */
    @SerializedName("roadRisk")
    private DriverActiveEventRatingRoadRiskModel driverActiveEventRatingRoadRiskModel;
    /**
     * Not set by the constructor, so it stays 0 until setUpdatedTime is called or Gson fills it
     * from an updatedTime key.
     */
    private long updatedTime;

    /**
     * Leaves updatedTime at 0; each part may be null, and the getters then return null.
     */
    public DriverActiveEventRatingModel(String overallPoints, DriverActiveEventRatingCollisionModel driverActiveEventRatingCollisionModel, DriverActiveEventRatingIncidentModel driverActiveEventRatingIncidentModel, DriverActiveEventRatingLicenseModel driverActiveEventRatingLicenseModel, DriverActiveEventRatingRoadRiskModel driverActiveEventRatingRoadRiskModel) {
        this.overallPoints = overallPoints;
        this.driverActiveEventRatingCollisionModel = driverActiveEventRatingCollisionModel;
        this.driverActiveEventRatingIncidentModel = driverActiveEventRatingIncidentModel;
        this.driverActiveEventRatingLicenseModel = driverActiveEventRatingLicenseModel;
        this.driverActiveEventRatingRoadRiskModel = driverActiveEventRatingRoadRiskModel;
    }

    /**
     * Renaming overallPoints or updatedTime would change their JSON keys, because neither carries
     * a SerializedName annotation.
     */
    public String getOverallPoints() {
        return overallPoints;
    }

    public void setOverallPoints(String overallPoints) {
        this.overallPoints = overallPoints;
    }

    public DriverActiveEventRatingCollisionModel getDriverActiveEventRatingCollisionModel() {
        return driverActiveEventRatingCollisionModel;
    }

    public void setDriverActiveEventRatingCollisionModel(DriverActiveEventRatingCollisionModel driverActiveEventRatingCollisionModel) {
        this.driverActiveEventRatingCollisionModel = driverActiveEventRatingCollisionModel;
    }

    public DriverActiveEventRatingIncidentModel getDriverActiveEventRatingIncidentModel() {
        return driverActiveEventRatingIncidentModel;
    }

    public void setDriverActiveEventRatingIncidentModel(DriverActiveEventRatingIncidentModel driverActiveEventRatingIncidentModel) {
        this.driverActiveEventRatingIncidentModel = driverActiveEventRatingIncidentModel;
    }

    public DriverActiveEventRatingLicenseModel getDriverActiveEventRatingLicenseModel() {
        return driverActiveEventRatingLicenseModel;
    }

    public void setDriverActiveEventRatingLicenseModel(DriverActiveEventRatingLicenseModel driverActiveEventRatingLicenseModel) {
        this.driverActiveEventRatingLicenseModel = driverActiveEventRatingLicenseModel;
    }

    public DriverActiveEventRatingRoadRiskModel getDriverActiveEventRatingRoadRiskModel() {
        return driverActiveEventRatingRoadRiskModel;
    }

    public void setDriverActiveEventRatingRoadRiskModel(DriverActiveEventRatingRoadRiskModel driverActiveEventRatingRoadRiskModel) {
        this.driverActiveEventRatingRoadRiskModel = driverActiveEventRatingRoadRiskModel;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        // Nests each part's own toString; a missing part prints as null through string
        // concatenation, so logging never throws here.
        return "DriverActiveEventRatingModel{" +
                "overallPoints='" + overallPoints + '\'' +
                ", driverActiveEventRatingCollisionModel=" + driverActiveEventRatingCollisionModel +
                ", driverActiveEventRatingIncidentModel=" + driverActiveEventRatingIncidentModel +
                ", driverActiveEventRatingLicenseModel=" + driverActiveEventRatingLicenseModel +
                ", driverActiveEventRatingRoadRiskModel=" + driverActiveEventRatingRoadRiskModel +
                ", updatedTime=" + updatedTime +
                '}';
    }
}
