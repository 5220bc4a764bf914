/*
 * Holds the detail header's title and score for binding and switches between the list and chart
 * tabs. Each tab handler sets showList before calling the navigator, so the tab highlight changes
 * even while no navigator is set; the navigator then swaps the fragment.
 */
package com.zenlara.mentor.lite.coaching.viewmodel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionDetailFragmentNavigator;
import com.zenlara.mentor.lite.coaching.util.CoachingSessionFragmentType;

/**
 * Header of the coaching session detail screen: the driver's name, the score badge and which tab,
 * list or chart, is shown.
 */
public class CoachingSessionDetailFragmentViewModel extends ViewModel {

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> score = new ObservableField<>();
    /**
     * True marks the list tab as selected; the screen starts on the list.
     */
    public ObservableField<Boolean> showList = new ObservableField<>(true);
    private CoachingSessionDetailFragmentNavigator navigator;

    public CoachingSessionDetailFragmentViewModel(String title, String score) {
        this.title.set(title);
        this.score.set(score);
    }

    public void setNavigator(CoachingSessionDetailFragmentNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Does nothing until setNavigator has been called.
     */
    public void backButtonClicked() {
        if (navigator != null) {
            navigator.back();
        }
    }

    public void listTabClicked() {
        showList.set(true);
        if (navigator != null) {
            navigator.switchFragment(CoachingSessionFragmentType.LIST);
        }
    }

    public void chartTabClicked() {
        showList.set(false);
        if (navigator != null) {
            navigator.switchFragment(CoachingSessionFragmentType.CHART);
        }
    }
}
