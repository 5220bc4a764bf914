package com.zenlara.mentor.lite.network.model.liteMode;

/**
 * One day of an event type's history: the date as sent by the server and the event total for it.
 * The fields are public, like those of DriverActiveEventHistoryModel.
 */
public class DriverActiveEventHistoryDataModel {
    public String date;
    public int total;
}
