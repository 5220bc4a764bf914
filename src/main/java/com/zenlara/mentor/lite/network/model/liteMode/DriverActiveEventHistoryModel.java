/*
 * One row of a driver's active event history: an event type string, two event counts, an index
 * subscore and percentage, and the detail records behind them. Fields are public and also exposed
 * through getters and setters, so code may read or write them either way with the same effect.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

import java.util.List;

public class DriverActiveEventHistoryModel {
    /**
     * Kept as a raw string; nothing here limits it to known event types.
     */
    public String eventType;
    /**
     * Separate from events; the two counts are stored independently and nothing here keeps them
     * consistent.
     */
    public int eventsLast30Days;
    public int events;
    /**
     * Held as text, while percentIndex beside it is an int, so callers must parse it themselves if
     * they need a number.
     */
    public String indexSubscore;
    public int percentIndex;
    public List<DriverActiveEventHistoryDataModel> data;

    /**
     * Stores every argument as passed, including the data list reference, so later changes to that
     * list show through this object.
     */
    public DriverActiveEventHistoryModel(String eventType, int eventsLast30Days, int events, String indexSubscore, int percentIndex, List<DriverActiveEventHistoryDataModel> data) {
        this.eventType = eventType;
        this.eventsLast30Days = eventsLast30Days;
        this.events = events;
        this.indexSubscore = indexSubscore;
        this.percentIndex = percentIndex;
        this.data = data;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getEventsLast30Days() {
        return eventsLast30Days;
    }

    public void setEventsLast30Days(int eventsLast30Days) {
        this.eventsLast30Days = eventsLast30Days;
    }

    public int getEvents() {
        return events;
    }

    public void setEvents(int events) {
        this.events = events;
    }

    public String getIndexSubscore() {
        return indexSubscore;
    }

    public void setIndexSubscore(String indexSubscore) {
        this.indexSubscore = indexSubscore;
    }

    public int getPercentIndex() {
        return percentIndex;
    }

    public void setPercentIndex(int percentIndex) {
        this.percentIndex = percentIndex;
    }

    public List<DriverActiveEventHistoryDataModel> getData() {
        return data;
    }

    /**
     * Replaces the list reference; null is accepted and getData will then return null.
     */
    public void setData(List<DriverActiveEventHistoryDataModel> data) {
        this.data = data;
    }
}
