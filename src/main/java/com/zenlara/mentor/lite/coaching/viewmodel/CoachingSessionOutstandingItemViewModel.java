package com.zenlara.mentor.lite.coaching.viewmodel;

import androidx.databinding.ObservableField;

import com.zenlara.mentor.lite.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionOutstandingItemNavigator;

/**
 * One intervention row of the coaching list: status, form name and the date of its last change.
 * The list fragment sets the translated status and form name.
 */
public class CoachingSessionOutstandingItemViewModel {

    public ObservableField<String> timeAndName = new ObservableField<>();
    public ObservableField<String> status = new ObservableField<>();
    public ObservableField<String> coachingName = new ObservableField<>();
    private final CoachingInterventionModel model;
    private CoachingSessionOutstandingItemNavigator navigator;

    public CoachingSessionOutstandingItemViewModel(CoachingInterventionModel model) {
        this.model = model;
        // The dates are ISO-8601 text; the day part is shown, e.g. "2024-05-03T10:00:00Z" shows
        // "2024-05-03".
        String date = model.updatedDate != null ? model.updatedDate : model.createdDate;
        if (date != null && date.length() > 10) {
            date = date.substring(0, 10);
        }
        timeAndName.set(date);
        status.set(model.status);
        coachingName.set(model.intervention);
    }

    public void setNavigator(CoachingSessionOutstandingItemNavigator navigator) {
        this.navigator = navigator;
    }

    public void itemClicked() {
        if (navigator != null) {
            navigator.lunchCoachingSessionActivity(model);
        }
    }
}
