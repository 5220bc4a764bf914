/*
 * Holds the list of driver index entries; Gson fills indexList from the JSON key "data" through
 * the SerializedName annotation, and the constructor and setter keep the caller's list reference
 * as it is.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoachingSessionDriverIndexListModel {

    @SerializedName("data")
    List<CoachingSessionDriverIndexModel> indexList;

    public CoachingSessionDriverIndexListModel(List<CoachingSessionDriverIndexModel> indexList) {
        this.indexList = indexList;
    }

    public List<CoachingSessionDriverIndexModel> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<CoachingSessionDriverIndexModel> indexList) {
        this.indexList = indexList;
    }
}
