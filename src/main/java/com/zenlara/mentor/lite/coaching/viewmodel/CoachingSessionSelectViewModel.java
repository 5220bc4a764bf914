package com.zenlara.mentor.lite.coaching.viewmodel;

/**
 * A select element. The spinner shows the option labels after a blank first entry for "nothing
 * chosen"; answer holds the chosen label and getSelectAnswer its value.
 */
public class CoachingSessionSelectViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionSelectViewModel(String id, String type) {
        super(id, type);
        addOption("", "");
    }

    public Object getSelectAnswer() {
        int index = options.indexOf(answer.get());
        return index >= 0 ? optionValues.get(index) : "";
    }

    @Override
    public boolean canBeComplete() {
        return !Boolean.TRUE.equals(required.get()) || !"".equals(getSelectAnswer());
    }

    @Override
    void restoreAnswer(Object value) {
        int index = optionValues.indexOf(value == null ? null : String.valueOf(value));
        answer.set(options.get(Math.max(index, 0)));
    }
}
