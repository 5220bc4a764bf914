/*
 * Describes one form element: its id, type, label, hint and HTML text with translation tags and
 * colours, a value, an option list, conditions and several boolean flags. It is Parcelable:
 * writeToParcel writes twenty values that the Parcel constructor reads back in the same order, and
 * the option and condition lists are parceled through their own CREATOR fields.
 * getConditionRuleElementId reports the element id named by the first rule of the first condition,
 * the same lookup the group model performs.
 */
package com.zenlara.mentor.lite.coaching.model.formModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CoachingSessionElementModel implements Parcelable {

    private String labelTranslationTag;
    private String id;
    private String label;
    private String type;
    private boolean required;
    private String htmlTranslationTag;
    private String htmlContent;
    private String hint;
    private String hintTranslationTag;
    private boolean controls;
    /**
     * The value is held as text whatever the element type, so any numeric or boolean meaning has
     * to be converted by the caller.
     */
    private String value;
    private boolean outplay;
    private boolean disabled;
    private String labelEmployeeIdNumber;
    /**
     * Each option is parceled by CoachingSessionOptionModel, whose own read and write order must
     * agree for this element to unparcel correctly.
     */
    private List<CoachingSessionOptionModel> options;
    private boolean hidden;
    /**
     * Each entry is a CoachingSessionConditionModel, whose getConditionAction decides its action
     * from rule matches.
     */
    private List<CoachingSessionConditionModel> conditions;
    private boolean boxed;
    private String labelColor;
    private String hintColor;

    /**
     * This constructor leaves every String and list null and every boolean false; setters or
     * reflective filling supply the values afterwards.
     */
    public CoachingSessionElementModel() {
    }

    /**
     * Must read in the same order writeToParcel writes. There are 20 values, six of them booleans
     * sent as single bytes where nonzero means true. A new field has to be inserted at the same
     * position on both sides.
     */
    protected CoachingSessionElementModel(Parcel in) {
        labelTranslationTag = in.readString();
        id = in.readString();
        label = in.readString();
        type = in.readString();
        required = in.readByte() != 0;
        htmlTranslationTag = in.readString();
        htmlContent = in.readString();
        hint = in.readString();
        hintTranslationTag = in.readString();
        controls = in.readByte() != 0;
        value = in.readString();
        outplay = in.readByte() != 0;
        disabled = in.readByte() != 0;
        labelEmployeeIdNumber = in.readString();
        // Reads a nested typed list; an options list written as null by writeTypedList comes back
        // null rather than empty.
        options = in.createTypedArrayList(CoachingSessionOptionModel.CREATOR);
        hidden = in.readByte() != 0;
        // Each condition unparcels through CoachingSessionConditionModel.CREATOR, which reads
        // action, rules and logic, so a layout change there shifts every value read after it.
        conditions = in.createTypedArrayList(CoachingSessionConditionModel.CREATOR);
        boxed = in.readByte() != 0;
        labelColor = in.readString();
        hintColor = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when unparceling, so it must stay public,
     * static and named as it is.
     */
    public static final Creator<CoachingSessionElementModel> CREATOR = new Creator<CoachingSessionElementModel>() {
        @Override
        public CoachingSessionElementModel createFromParcel(Parcel in) {
            return new CoachingSessionElementModel(in);
        }

        @Override
        public CoachingSessionElementModel[] newArray(int size) {
            return new CoachingSessionElementModel[size];
        }
    };

    public String getLabelTranslationTag() {
        return labelTranslationTag;
    }

    public void setLabelTranslationTag(String labelTranslationTag) {
        this.labelTranslationTag = labelTranslationTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getHtmlTranslationTag() {
        return htmlTranslationTag;
    }

    public void setHtmlTranslationTag(String htmlTranslationTag) {
        this.htmlTranslationTag = htmlTranslationTag;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHintTranslationTag() {
        return hintTranslationTag;
    }

    public void setHintTranslationTag(String hintTranslationTag) {
        this.hintTranslationTag = hintTranslationTag;
    }

    public boolean isControls() {
        return controls;
    }

    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isOutplay() {
        return outplay;
    }

    public void setOutplay(boolean outplay) {
        this.outplay = outplay;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getLabelEmployeeIdNumber() {
        return labelEmployeeIdNumber;
    }

    public void setLabelEmployeeIdNumber(String labelEmployeeIdNumber) {
        this.labelEmployeeIdNumber = labelEmployeeIdNumber;
    }

    public List<CoachingSessionOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<CoachingSessionOptionModel> options) {
        this.options = options;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public List<CoachingSessionConditionModel> getConditions() {
        return conditions;
    }

    public void setConditions(List<CoachingSessionConditionModel> conditions) {
        this.conditions = conditions;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getHintColor() {
        return hintColor;
    }

    public void setHintColor(String hintColor) {
        this.hintColor = hintColor;
    }

    /**
     * Returns the empty string unless conditions has a non-null first entry with a non-empty rules
     * list whose first rule is non-null; in that case it returns that rule's element, which may be
     * null. Only the first rule of the first condition is consulted, so two conditions whose first
     * rules name q1 and q2 give q1.
     */
    public String getConditionRuleElementId() {
        String ruleElementId = "";
        if (conditions != null && conditions.size() > 0) {
            CoachingSessionConditionModel coachingSessionConditionModel = conditions.get(0);
            if (coachingSessionConditionModel != null && coachingSessionConditionModel.getRules() != null && coachingSessionConditionModel.getRules().size() > 0) {
                CoachingSessionRuleModel coachingSessionRuleModel = coachingSessionConditionModel.getRules().get(0);
                if (coachingSessionRuleModel != null) {
                    ruleElementId = coachingSessionRuleModel.getElement();
                }
            }
        }
        return ruleElementId;
    }

    @Override
    public int describeContents() {
        // Returns zero since no field is a file descriptor.
        return 0;
    }

    /**
     * The write order is the layout the Parcel constructor reads; both lists go through
     * writeTypedList, so a null list comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labelTranslationTag);
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(type);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeString(htmlTranslationTag);
        dest.writeString(htmlContent);
        dest.writeString(hint);
        dest.writeString(hintTranslationTag);
        dest.writeByte((byte) (controls ? 1 : 0));
        dest.writeString(value);
        dest.writeByte((byte) (outplay ? 1 : 0));
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeString(labelEmployeeIdNumber);
        dest.writeTypedList(options);
        // hidden is written after the options list and before conditions; moving it on one side
        // only makes every later read pick up the wrong bytes.
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeTypedList(conditions);
        dest.writeByte((byte) (boxed ? 1 : 0));
        dest.writeString(labelColor);
        dest.writeString(hintColor);
    }
}
