/*
 * Passes eid and userId to a new DriverInsightsFragmentViewModel, whose constructor needs
 * arguments the default no-argument factory cannot supply.
 */
package com.zenlara.mentor.lite.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel;

public class CoachingSessionDetailChartFragmentViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final String eid;
    private final String userId;

    public CoachingSessionDetailChartFragmentViewModelFactory(String eid, String userId) {
        this.eid = eid;
        this.userId = userId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so the caller's expected type must be
        // DriverInsightsFragmentViewModel or a supertype of it.
        return (T) new DriverInsightsFragmentViewModel(eid, userId);
    }
}
