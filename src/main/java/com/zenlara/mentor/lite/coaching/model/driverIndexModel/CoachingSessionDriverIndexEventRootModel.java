package com.zenlara.mentor.lite.coaching.model.driverIndexModel;

import java.util.List;

/**
 * A driver's active-event summary as cached per eid, with the time it was fetched. Same shape as
 * the Lite-mode DriverActiveEventHistoryRootModel; Java, so Kotlin callers may use both the
 * property and the setter form.
 */
public class CoachingSessionDriverIndexEventRootModel {
    private List<DriverIndexActiveEvent> driverIndexActiveEventModels;
    /**
     * Epoch milliseconds; stays 0 until setLastUpdate is called.
     */
    private long lastUpdate;

    public List<DriverIndexActiveEvent> getDriverIndexActiveEventModels() {
        return driverIndexActiveEventModels;
    }

    public void setDriverIndexActiveEventModels(List<DriverIndexActiveEvent> driverIndexActiveEventModels) {
        this.driverIndexActiveEventModels = driverIndexActiveEventModels;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
