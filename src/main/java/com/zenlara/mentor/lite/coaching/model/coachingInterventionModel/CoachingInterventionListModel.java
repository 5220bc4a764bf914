package com.zenlara.mentor.lite.coaching.model.coachingInterventionModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coaching-intervention history of one driver. The list comes from the JSON key "data", like the
 * other coaching list models.
 */
public class CoachingInterventionListModel {
    @SerializedName("data")
    private List<CoachingInterventionModel> interventionModelList;

    public List<CoachingInterventionModel> getInterventionModelList() {
        return interventionModelList;
    }
}
