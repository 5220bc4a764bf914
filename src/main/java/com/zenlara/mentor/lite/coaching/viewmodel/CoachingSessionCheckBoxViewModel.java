package com.zenlara.mentor.lite.coaching.viewmodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A check-box element: the answer is the list of the checked options' values. answer holds them
 * joined by commas, for the conditions that watch this element.
 */
public class CoachingSessionCheckBoxViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionCheckBoxViewModel(String id, String type) {
        super(id, type);
    }

    public void onCheckChanged(int index, boolean checked) {
        optionsSelected.set(index, checked);
        showRedBoarder(false);
        answer.set(TextUtils.join(",", getAnswer()));
    }

    /**
     * A required check box needs at least one checked option.
     */
    public boolean canComplete() {
        return !Boolean.TRUE.equals(required.get()) || optionsSelected.contains(true);
    }

    public List<String> getAnswer() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < optionValues.size(); i++) {
            if (optionsSelected.get(i)) {
                values.add(optionValues.get(i));
            }
        }
        return values;
    }

    @Override
    void restoreAnswer(Object value) {
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                int index = optionValues.indexOf(String.valueOf(item));
                if (index >= 0) {
                    optionsSelected.set(index, true);
                }
            }
            answer.set(TextUtils.join(",", getAnswer()));
        }
    }
}
