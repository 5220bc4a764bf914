/*
 * Wraps the list of scorecard rows in a private field named data; the accessors use longer names,
 * so reflective JSON mapping sees the key data while callers use
 * getCoachingSessionDriverIndexScorecardModels.
 */
package com.zenlara.mentor.lite.coaching.model.driverIndexModel;

import java.util.List;

public class CoachingSessionDriverIndexScorecardListModel {
    private List<CoachingSessionDriverIndexScorecardModel> data;

    public List<CoachingSessionDriverIndexScorecardModel> getCoachingSessionDriverIndexScorecardModels() {
        return data;
    }

    public void setCoachingSessionDriverIndexScorecardModels(List<CoachingSessionDriverIndexScorecardModel> data) {
        this.data = data;
    }
}
