/*
 * Keeps at most one option selected, by index, and mirrors its value into answer, which the form's
 * conditions watch.
 */
package com.zenlara.mentor.lite.coaching.viewmodel;

/**
 * A radio-button element: the answer is the value of the one chosen option.
 */
public class CoachingSessionRadioButtonViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionRadioButtonViewModel(String id, String type) {
        super(id, type);
    }

    public void setAnswerForRadioButton(int index) {
        for (int i = 0; i < optionsSelected.size(); i++) {
            optionsSelected.set(i, i == index);
        }
        showRedBoarder(false);
        answer.set(optionValues.get(index));
    }

    @Override
    void restoreAnswer(Object value) {
        // A stored value that matches no option value leaves the selection and answer as they
        // were; e.g. "3" against values "1" and "2" selects nothing.
        int index = optionValues.indexOf(value == null ? null : String.valueOf(value));
        if (index >= 0) {
            setAnswerForRadioButton(index);
        }
    }
}
