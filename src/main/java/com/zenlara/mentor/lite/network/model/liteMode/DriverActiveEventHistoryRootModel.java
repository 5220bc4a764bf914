/*
 * Holds the complete active event history for a driver as a list of per-event-type rows, plus the
 * time of its last update. With no constructor declared, both fields start at their defaults until
 * the setters run.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import java.util.List;

public class DriverActiveEventHistoryRootModel {
    /**
     * Null until set, so callers should check before iterating.
     */
    private List<DriverActiveEventHistoryModel> driverActiveEventHistoryModels;
    /**
     * Stays 0 until setLastUpdate is called.
     */
    private long lastUpdate;

    public List<DriverActiveEventHistoryModel> getDriverActiveEventHistoryModels() {
        return driverActiveEventHistoryModels;
    }

    public void setDriverActiveEventHistoryModels(List<DriverActiveEventHistoryModel> driverActiveEventHistoryModels) {
        this.driverActiveEventHistoryModels = driverActiveEventHistoryModels;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
