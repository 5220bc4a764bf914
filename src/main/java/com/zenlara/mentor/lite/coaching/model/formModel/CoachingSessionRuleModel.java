package com.zenlara.mentor.lite.coaching.model.formModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rule of a show/hide condition: the element it watches, an operator and a value.
 */
public class CoachingSessionRuleModel implements Parcelable {
    private String element;
    private String operator;
    private String value;

    public CoachingSessionRuleModel() {
    }

    protected CoachingSessionRuleModel(Parcel in) {
        element = in.readString();
        operator = in.readString();
        value = in.readString();
    }

    public static final Creator<CoachingSessionRuleModel> CREATOR = new Creator<CoachingSessionRuleModel>() {
        @Override
        public CoachingSessionRuleModel createFromParcel(Parcel in) {
            return new CoachingSessionRuleModel(in);
        }

        @Override
        public CoachingSessionRuleModel[] newArray(int size) {
            return new CoachingSessionRuleModel[size];
        }
    };

    /**
     * True when the rule watches elementControlId and rowValue satisfies the operator. A null or
     * unknown operator, "==", "=", "equals" and "is" compare for equality; "!=", "not_equals" and
     * "is_not" for inequality; "contains" looks for the value inside rowValue.
     */
    public boolean match(String elementControlId, String rowValue) {
        if (element == null || !element.equals(elementControlId)) {
            return false;
        }
        String op = operator == null ? "" : operator.trim().toLowerCase();
        switch (op) {
            case "!=":
            case "not_equals":
            case "is_not":
                return value == null ? rowValue != null : !value.equals(rowValue);
            case "contains":
                return rowValue != null && value != null && rowValue.contains(value);
            default:
                return value == null ? rowValue == null : value.equals(rowValue);
        }
    }

    public String getElement() {
        return element;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(element);
        dest.writeString(operator);
        dest.writeString(value);
    }
}
