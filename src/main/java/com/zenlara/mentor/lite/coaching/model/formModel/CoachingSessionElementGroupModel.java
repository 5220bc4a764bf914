/*
 * Represents a group of form elements with a display name, translation tags, optional HTML content
 * and conditions, and travels between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle all nine fields in one shared order, with the nested element and
 * condition lists going through their own CREATOR and writeToParcel. getConditionRuleElementId
 * looks only at the first rule of the first condition and reports the element id that rule names.
 */
package com.zenlara.mentor.lite.coaching.model.formModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CoachingSessionElementGroupModel implements Parcelable {
    private String groupName;
    private String nameTranslationTag;
    private String groupId;
    private List<CoachingSessionElementModel> elements;
    /**
     * This field is public and also has accessors, so code can change it directly without going
     * through the setter.
     */
    public boolean showAsGrouped;
    private List<CoachingSessionConditionModel> conditions;
    private String type;
    private String htmlTranslationTag;
    private String htmlContent;

    public CoachingSessionElementGroupModel() {
    }

    /**
     * This constructor leaves type, htmlTranslationTag and htmlContent null; they have to be set
     * through their setters when needed.
     */
    public CoachingSessionElementGroupModel(String groupName, String nameTranslationTag, String groupId, List<CoachingSessionElementModel> elements, boolean showAsGrouped, List<CoachingSessionConditionModel> conditions) {
        this.groupName = groupName;
        this.nameTranslationTag = nameTranslationTag;
        this.groupId = groupId;
        this.elements = elements;
        this.showAsGrouped = showAsGrouped;
        this.conditions = conditions;
    }

    protected CoachingSessionElementGroupModel(Parcel in) {
        groupName = in.readString();
        nameTranslationTag = in.readString();
        groupId = in.readString();
        // A list written as null by writeTypedList comes back null here, not empty, so callers of
        // getElements must still check for null.
        elements = in.createTypedArrayList(CoachingSessionElementModel.CREATOR);
        // One byte carries the boolean; nonzero reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        showAsGrouped = in.readByte() != 0;
        conditions = in.createTypedArrayList(CoachingSessionConditionModel.CREATOR);
        type = in.readString();
        htmlTranslationTag = in.readString();
        htmlContent = in.readString();
    }

    public static final Creator<CoachingSessionElementGroupModel> CREATOR = new Creator<CoachingSessionElementGroupModel>() {
        @Override
        public CoachingSessionElementGroupModel createFromParcel(Parcel in) {
            return new CoachingSessionElementGroupModel(in);
        }

        @Override
        public CoachingSessionElementGroupModel[] newArray(int size) {
            return new CoachingSessionElementGroupModel[size];
        }
    };

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNameTranslationTag() {
        return nameTranslationTag;
    }

    public void setNameTranslationTag(String nameTranslationTag) {
        this.nameTranslationTag = nameTranslationTag;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<CoachingSessionElementModel> getElements() {
        return elements;
    }

    public void setElements(List<CoachingSessionElementModel> elements) {
        this.elements = elements;
    }

    public boolean isShowAsGrouped() {
        return showAsGrouped;
    }

    public void setShowAsGrouped(boolean showAsGrouped) {
        this.showAsGrouped = showAsGrouped;
    }

    public List<CoachingSessionConditionModel> getConditions() {
        return conditions;
    }

    public void setConditions(List<CoachingSessionConditionModel> conditions) {
        this.conditions = conditions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Checks in turn that conditions is non-empty, that its first entry and that entry's rules
     * exist and are non-empty, and that the first rule is non-null; any failed check leaves the
     * empty string. Later conditions and rules are never read: conditions [c1 with rules [r1
     * naming element q3, r2], c2] gives q3. A rule whose element is null yields null.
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


    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract the Parcel constructor reads back; adding a field means
     * writing and reading it at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeString(nameTranslationTag);
        dest.writeString(groupId);
        dest.writeTypedList(elements);
        dest.writeByte((byte) (showAsGrouped ? 1 : 0));
        dest.writeTypedList(conditions);
        dest.writeString(type);
        dest.writeString(htmlTranslationTag);
        dest.writeString(htmlContent);
    }
}
