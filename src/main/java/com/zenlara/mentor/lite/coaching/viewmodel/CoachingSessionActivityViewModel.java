/*
 * Turns the form structure into a flat list of row view models, restores the previous answers into
 * them, and recomputes which rows show whenever any row's answer changes. buildElements fills
 * elements and elementsById together and links each row to its group header and to this form. It
 * then calls updateVisibility once, and the callback it registers on every row's answer calls it
 * again after each change. Save and back go out through the Navigator given to setNavigator, and
 * rows reach saveAndCompleteClicked through their form field. Clicks made while no navigator is
 * set do nothing.
 */
package com.zenlara.mentor.lite.coaching.viewmodel;

import android.graphics.Color;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionConditionModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionElementGroupModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.lite.coaching.model.formModel.CoachingSessionOptionModel;
import com.zenlara.mentor.lite.coaching.util.CoachingSessionElementConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The coaching form screen: its toolbar state, and the form rows built from the form structure and
 * the answers of the previous form. Rows are shown or hidden by their conditions whenever an
 * answer changes.
 */
public class CoachingSessionActivityViewModel extends ViewModel {

    private static final Logger logger = Logger.getLogger(CoachingSessionActivityViewModel.class.getSimpleName());
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<Boolean> showProgressBar = new ObservableField<>(false);
    public ObservableField<Boolean> showSaveButton = new ObservableField<>(false);
    public ObservableField<Boolean> disableSaveButton = new ObservableField<>(true);
    /**
     * Rows in display order; getElements and buildElements hand out this same list instance, so a
     * rebuild changes what earlier callers hold.
     */
    private final List<CoachingSessionElementViewModel> elements = new ArrayList<>();
    /**
     * Only rows with a non-empty id are indexed, so conditions can find the row they watch; group
     * headers, html rows and the added status and save rows have a null id and are never indexed.
     */
    private final Map<String, CoachingSessionElementViewModel> elementsById = new HashMap<>();
    /**
     * Null until setNavigator is called; each click handler checks it and does nothing while it is
     * null.
     */
    private Navigator navigator;

    /**
     * Save and back, as the coaching form activity carries them out.
     */
    public interface Navigator {
        void back();

        /**
         * isFormComplete is true only from the save-and-complete row and false from the toolbar
         * save button.
         */
        void save(boolean isFormComplete);
    }

    public CoachingSessionActivityViewModel(String title) {
        this.title.set(title);
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void backButtonClicked() {
        if (navigator != null) {
            navigator.back();
        }
    }

    public void saveButtonClicked() {
        if (navigator != null) {
            navigator.save(false);
        }
    }

    /**
     * Package-private because rows call it through their form field, which buildElements sets on
     * every row.
     */
    void saveAndCompleteClicked() {
        if (navigator != null) {
            navigator.save(true);
        }
    }

    public List<CoachingSessionElementViewModel> getElements() {
        return elements;
    }

    /**
     * Builds one row per group name, group html and element, in structure order. A form with no
     * status row gets one on top, and a form with no save-and-complete row gets one at the end; a
     * read-only form hides it. Translations map translation tags to texts; unknown tags keep the
     * structure's text.
     */
    public List<CoachingSessionElementViewModel> buildElements(List<CoachingSessionElementGroupModel> groups,
                                                               Map<String, Object> previousAnswers,
                                                               Map<String, String> translations,
                                                               String statusText, String formName, boolean readOnly) {
        // Both collections are cleared first, so a second call rebuilds the rows and the id index
        // from scratch instead of appending.
        elements.clear();
        elementsById.clear();
        if (groups != null) {
            for (CoachingSessionElementGroupModel group : groups) {
                // A header has a null id, so no condition can watch it, and addRow makes it its
                // own group; updateVisibility uses that self-link to tell headers from element
                // rows.
                CoachingSessionElementViewModel groupRow = new CoachingSessionElementViewModel(null, CoachingSessionElementConstant.GROUP_NAME.getTypeByName());
                groupRow.label.set(translate(translations, group.getNameTranslationTag(), group.getGroupName()));
                groupRow.conditions = group.getConditions();
                groupRow.conditionElementId = group.getConditionRuleElementId();
                // An empty group name, after translation, keeps the header hidden, but the group's
                // conditions still gate its rows through their group link.
                groupRow.hidden = groupRow.label.get().isEmpty();
                addRow(groupRow, groupRow);
                // An html group gets one extra row carrying the group's html, placed after the
                // header and before the group's elements.
                if (CoachingSessionElementConstant.HTML.getTypeByName().equals(group.getType())) {
                    CoachingSessionElementViewModel html = new CoachingSessionElementViewModel(null, group.getType());
                    html.content = translate(translations, group.getHtmlTranslationTag(), group.getHtmlContent());
                    addRow(html, groupRow);
                }
                if (group.getElements() != null) {
                    for (CoachingSessionElementModel element : group.getElements()) {
                        addRow(createElement(element, translations, statusText, formName), groupRow);
                    }
                }
            }
        }
        // Checked only after all groups are built, so a status element from the structure stops
        // this one from being added; at index 0 with no group, it shows unless hidden.
        if (findType(CoachingSessionElementConstant.STATUS) == null) {
            CoachingSessionElementViewModel status = new CoachingSessionElementViewModel(null, CoachingSessionElementConstant.STATUS.getTypeByName());
            status.label.set(statusText);
            // Inserted directly rather than through addRow, so its group stays null; with a null
            // id nothing is lost from the index.
            elements.add(0, status);
        }
        // The added save-and-complete row goes last with a null group, so no group condition can
        // hide it.
        if (findType(CoachingSessionElementConstant.SAVE_AND_COMPLETE) == null) {
            addRow(new CoachingSessionElementViewModel(null, CoachingSessionElementConstant.SAVE_AND_COMPLETE.getTypeByName()), null);
        }
        // This pass covers every row, including the status and save rows added above.
        for (CoachingSessionElementViewModel vm : elements) {
            vm.form = this;
            // Previous answers are applied after createElement's structure defaults, so they
            // override them; a key present with a null value still restores, which plain rows turn
            // into an empty answer.
            if (vm.getId() != null && previousAnswers != null && previousAnswers.containsKey(vm.getId())) {
                vm.restoreAnswer(previousAnswers.get(vm.getId()));
            }
            // Read-only disables every row and hides the save-and-complete row, whether it came
            // from the structure or was added above.
            if (readOnly) {
                vm.disabled.set(true);
                if (CoachingSessionElementConstant.getType(vm.getType()) == CoachingSessionElementConstant.SAVE_AND_COMPLETE) {
                    vm.hidden = true;
                }
            }
            // Any row may be watched by another row's condition, so each answer change recomputes
            // the whole form; the restores above ran before these callbacks existed and fired
            // none.
            vm.answer.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    updateVisibility();
                }
            });
        }
        // One pass after every callback is registered sets the initial show flags.
        updateVisibility();
        showSaveButton.set(!readOnly);
        return elements;
    }

    /**
     * group is null only for the added save-and-complete row; a second row with the same id
     * replaces the first in the index, so conditions watch the later one.
     */
    private void addRow(CoachingSessionElementViewModel vm, CoachingSessionElementViewModel group) {
        vm.group = group;
        elements.add(vm);
        if (vm.getId() != null && !vm.getId().isEmpty()) {
            elementsById.put(vm.getId(), vm);
        }
    }

    /**
     * Linear scan that returns the first row whose type text resolves to the given constant, or
     * null when none does.
     */
    private CoachingSessionElementViewModel findType(CoachingSessionElementConstant type) {
        for (CoachingSessionElementViewModel vm : elements) {
            if (CoachingSessionElementConstant.getType(vm.getType()) == type) {
                return vm;
            }
        }
        return null;
    }

    /**
     * Resolves the type text to a constant, picks the subclass for option-based types, then copies
     * label, colour, hint, flags and conditions, translating each text that has a tag.
     */
    private CoachingSessionElementViewModel createElement(CoachingSessionElementModel model, Map<String, String> translations,
                                                          String statusText, String formName) {
        CoachingSessionElementViewModel vm;
        CoachingSessionElementConstant type = CoachingSessionElementConstant.getType(model.getType());
        switch (type) {
            case RADIO_BUTTON:
                vm = new CoachingSessionRadioButtonViewModel(model.getId(), model.getType());
                break;
            case SELECT:
                vm = new CoachingSessionSelectViewModel(model.getId(), model.getType());
                break;
            case CHECK_BOX:
                vm = new CoachingSessionCheckBoxViewModel(model.getId(), model.getType());
                break;
            // Every other type, unknown ones included, becomes a base row.
            default:
                vm = new CoachingSessionElementViewModel(model.getId(), model.getType());
        }
        vm.label.set(translate(translations, model.getLabelTranslationTag(), model.getLabel()));
        vm.labelColor.set(parseColor(model.getLabelColor()));
        vm.hint = translate(translations, model.getHintTranslationTag(), model.getHint());
        vm.required.set(model.isRequired());
        vm.disabled.set(model.isDisabled());
        // Unsupported and autocomplete rows are still built and indexed, so conditions can watch
        // them, but they stay hidden unless conditions of their own show them.
        vm.hidden = model.isHidden() || type == CoachingSessionElementConstant.NOT_SUPPORTED
                || type == CoachingSessionElementConstant.AUTOCOMPLETE;
        vm.conditions = model.getConditions();
        vm.conditionElementId = model.getConditionRuleElementId();
        if (type == CoachingSessionElementConstant.VIDEO) {
            // A video's url is taken from the value when present, otherwise from the html content.
            vm.content = model.getValue() != null ? model.getValue() : model.getHtmlContent();
        } else if (type == CoachingSessionElementConstant.HTML) {
            vm.content = translate(translations, model.getHtmlTranslationTag(), model.getHtmlContent());
        } else if (type == CoachingSessionElementConstant.STATUS) {
            vm.label.set(statusText);
        } else if (type == CoachingSessionElementConstant.FORM_NAME && vm.label.get().isEmpty()) {
            vm.label.set(formName);
        }
        if (model.getOptions() != null) {
            for (CoachingSessionOptionModel option : model.getOptions()) {
                // Options are added in structure order, keeping options, optionValues and
                // optionsSelected aligned index for index.
                vm.addOption(translate(translations, option.getLabelTranslationTag(), option.getLabel()), option.getValue());
            }
        }
        // The structure's value becomes a default answer only for rows whose content is still
        // empty, so a video whose url came from the value skips it and status rows keep
        // statusText; e.g. a text element with value "5" starts at "5" unless previousAnswers has
        // its id.
        if (model.getValue() != null && vm.content.isEmpty() && type != CoachingSessionElementConstant.STATUS) {
            vm.restoreAnswer(model.getValue());
        }
        return vm;
    }

    /**
     * Shows each row whose group's conditions hold and whose own conditions hold. A condition with
     * action "show" holds only while it matches the watched element's answer; "hide" holds while it
     * does not. A row without conditions of its own follows its hidden flag; a group header (its
     * own group) always does.
     */
    public void updateVisibility() {
        // Headers point to themselves as group, so their own conditions count only through
        // conditionsHold(vm.group); a row with its own conditions ignores hidden, e.g. hidden=true
        // plus a show condition that matches is shown if its group's conditions also hold.
        for (CoachingSessionElementViewModel vm : elements) {
            boolean ownConditions = vm.group != vm && vm.conditions != null && !vm.conditions.isEmpty();
            boolean shown = (ownConditions ? conditionsHold(vm) : !vm.hidden) && (vm.group == null || conditionsHold(vm.group));
            vm.show.set(shown);
        }
    }

    private boolean conditionsHold(CoachingSessionElementViewModel vm) {
        if (vm.conditions == null) {
            return true;
        }
        // If no indexed row has conditionElementId, value stays null and every condition is
        // checked against null.
        CoachingSessionElementViewModel watched = elementsById.get(vm.conditionElementId);
        String value = watched == null ? null : watched.answer.get();
        // Starts true so an empty list holds, and each show or hide condition can only make it
        // false, so all must agree; actions other than show and hide are skipped. E.g. one show
        // condition returning "" hides the row.
        boolean shown = true;
        for (CoachingSessionConditionModel condition : vm.conditions) {
            // A condition counts as matched when getConditionAction returns non-empty text.
            boolean matched = !condition.getConditionAction(vm.conditionElementId, value).isEmpty();
            if ("show".equalsIgnoreCase(condition.getAction())) {
                shown &= matched;
            } else if ("hide".equalsIgnoreCase(condition.getAction())) {
                shown &= !matched;
            }
        }
        return shown;
    }

    /**
     * The tag wins only when the map holds non-null text for it; otherwise the structure's text,
     * with null turned into "", so labels can safely be checked with isEmpty.
     */
    private static String translate(Map<String, String> translations, String tag, String text) {
        if (translations != null && tag != null && translations.get(tag) != null) {
            return translations.get(tag);
        }
        return text == null ? "" : text;
    }

    /**
     * A null or empty colour and any string Color.parseColor rejects both give black; only a
     * rejected string is logged.
     */
    private static int parseColor(String color) {
        try {
            if (color != null && !color.isEmpty()) {
                return Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            logger.warn("Unknown label color " + color);
        }
        return Color.BLACK;
    }
}
