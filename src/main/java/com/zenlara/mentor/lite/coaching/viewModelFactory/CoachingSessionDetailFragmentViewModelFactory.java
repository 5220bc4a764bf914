/*
 * Passes a title and a score to a new CoachingSessionDetailFragmentViewModel, which needs
 * constructor arguments the default factory cannot supply.
 */
package com.zenlara.mentor.lite.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;

public class CoachingSessionDetailFragmentViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    String score;
    String title;

    public CoachingSessionDetailFragmentViewModelFactory(String title, String score){
        this.title = title;
        this.score = score;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Argument order is title, then score; modelClass is ignored and the result is cast to T
        // unchecked.
        return (T) new CoachingSessionDetailFragmentViewModel(title, score);
    }
}
