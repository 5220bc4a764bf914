package com.zenlara.mentor.lite.coaching.navigator;

import com.zenlara.mentor.lite.coaching.util.CoachingSessionFragmentType;

/**
 * Actions of the coaching session detail screen that its view model hands to the activity.
 */
public interface CoachingSessionDetailFragmentNavigator {
    void switchFragment(CoachingSessionFragmentType coachingSessionFragment);

    void back();
}
