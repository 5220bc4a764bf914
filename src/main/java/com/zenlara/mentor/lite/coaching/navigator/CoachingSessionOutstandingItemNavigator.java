package com.zenlara.mentor.lite.coaching.navigator;

import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionModel;

/**
 * Opens the coaching form of a tapped intervention row.
 */
public interface CoachingSessionOutstandingItemNavigator {
    void lunchCoachingSessionActivity(CoachingInterventionModel model);
}
