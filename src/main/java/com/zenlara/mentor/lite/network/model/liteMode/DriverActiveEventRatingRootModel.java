/*
 * Wraps a driver's active event rating under the JSON key data, the outer layer Gson reads before
 * reaching the rating itself.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import com.google.gson.annotations.SerializedName;

public class DriverActiveEventRatingRootModel {
    /**
     * The annotation maps JSON key data onto this field, so the long field name stays internal to
     * the code.
     */
    @SerializedName("data")
    private DriverActiveEventRatingModel driverActiveEventRatingModel;

    /**
     * The argument may be null, in which case the getter returns null.
     */
    public DriverActiveEventRatingRootModel(DriverActiveEventRatingModel driverActiveEventRatingModel) {
        this.driverActiveEventRatingModel = driverActiveEventRatingModel;
    }

    public DriverActiveEventRatingModel getDriverActiveEventRatingModel() {
        return driverActiveEventRatingModel;
    }

    public void setDriverActiveEventRatingModel(DriverActiveEventRatingModel driverActiveEventRatingModel) {
        this.driverActiveEventRatingModel = driverActiveEventRatingModel;
    }
}
