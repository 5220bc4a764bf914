/*
 * Builds CoachingSessionActivityViewModel with a title, which the default factory cannot pass.
 * create ignores modelClass and always returns a new instance cast to T.
 */
package com.zenlara.mentor.lite.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel;

public class CoachingSessionActivityViewModeFactory extends ViewModelProvider.NewInstanceFactory {

    String title;

    public CoachingSessionActivityViewModeFactory(String title){
        this.title = title;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new CoachingSessionActivityViewModel(title);
    }
}
