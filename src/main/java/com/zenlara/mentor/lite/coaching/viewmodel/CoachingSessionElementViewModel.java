package com.zenlara.mentor.lite.coaching.viewmodel;

import android.graphics.Color;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionConditionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the coaching form: an element of the form structure, or a group header, with its
 * answer, visibility and error state as the element layouts bind them. Text, date and radio
 * answers are the text or option value in answer.
 */
public class CoachingSessionElementViewModel {

    public final ObservableField<Boolean> show = new ObservableField<>(true);
    public final ObservableField<Boolean> required = new ObservableField<>(false);
    public final ObservableField<Boolean> showError = new ObservableField<>(false);
    public final ObservableField<Boolean> disabled = new ObservableField<>(false);
    public final ObservableField<String> label = new ObservableField<>("");
    public final ObservableField<Integer> labelColor = new ObservableField<>(Color.BLACK);
    public final ObservableField<String> answer = new ObservableField<>("");
    /** Option labels of select, radio and check-box elements, with their values alongside. */
    public final ObservableArrayList<String> options = new ObservableArrayList<>();
    public final List<Boolean> optionsSelected = new ArrayList<>();
    protected final List<String> optionValues = new ArrayList<>();
    /** Hint of text elements; html text, or the url of a video. */
    public String hint = "";
    public String content = "";
    /** Shown unless hidden, or while its conditions (and its group's) allow. */
    boolean hidden;
    List<CoachingSessionConditionModel> conditions;
    String conditionElementId;
    CoachingSessionElementViewModel group;
    CoachingSessionActivityViewModel form;
    private final String id;
    private final String type;

    public CoachingSessionElementViewModel(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * A required element is complete once its answer holds more than blanks.
     */
    public boolean canBeComplete() {
        return !Boolean.TRUE.equals(required.get()) || (answer.get() != null && !answer.get().trim().isEmpty());
    }

    public void showRedBoarder(boolean show) {
        showError.set(show);
    }

    void addOption(String optionLabel, String value) {
        options.add(optionLabel);
        optionValues.add(value);
        optionsSelected.add(false);
    }

    /**
     * Puts back an answer loaded from the previous form.
     */
    void restoreAnswer(Object value) {
        answer.set(value == null ? "" : String.valueOf(value));
    }

    public void saveAndCompleteClicked() {
        if (form != null) {
            form.saveAndCompleteClicked();
        }
    }

    public void cancelClicked() {
        if (form != null) {
            form.backButtonClicked();
        }
    }
}
