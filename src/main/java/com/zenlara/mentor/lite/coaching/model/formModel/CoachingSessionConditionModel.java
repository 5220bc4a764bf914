/*
 * Describes one conditional rule set for a coaching form: a list of rules, a logic word of all or
 * any, and the action text returned when they hold. getConditionAction runs each rule's match
 * against an element id and row value and combines the results through the nested Logic enum. The
 * Parcel constructor must read action, rules and logic in the order writeToParcel writes them.
 */
package com.zenlara.mentor.lite.coaching.model.formModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CoachingSessionConditionModel implements Parcelable {
    private String action;
    private List<CoachingSessionRuleModel> rules;
    private String logic;

    public CoachingSessionConditionModel(String action, List<CoachingSessionRuleModel> rules, String logic) {
        this.action = action;
        this.rules = rules;
        this.logic = logic;
    }

    protected CoachingSessionConditionModel(Parcel in) {
        action = in.readString();
        // Rules are rebuilt with CoachingSessionRuleModel.CREATOR, so that class's parcel layout
        // must stay in step with this one.
        rules = in.createTypedArrayList(CoachingSessionRuleModel.CREATOR);
        logic = in.readString();
    }

    public static final Creator<CoachingSessionConditionModel> CREATOR = new Creator<CoachingSessionConditionModel>() {
        @Override
        public CoachingSessionConditionModel createFromParcel(Parcel in) {
            return new CoachingSessionConditionModel(in);
        }

        @Override
        public CoachingSessionConditionModel[] newArray(int size) {
            return new CoachingSessionConditionModel[size];
        }
    };

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<CoachingSessionRuleModel> getRules() {
        return rules;
    }

    public void setRules(List<CoachingSessionRuleModel> rules) {
        this.rules = rules;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    /**
     * Returns the stored action or an empty string. With all, the first miss returns empty at
     * once; with any, the first hit returns the action at once. Any other logic string runs every
     * rule and only the last result counts: logic "x" with rules [hit, miss] gives empty, while
     * [miss, hit] gives the action. A null rules list, null logic or empty rules list gives empty,
     * and a null stored action comes back as null.
     */
    public String getConditionAction(String elementControlId,
                                     String rowValue) {

        String action = "";

        if (rules != null && logic != null) {
            boolean match = false;
            Logic logicOperation = Logic.getLogical(logic);

            for (CoachingSessionRuleModel rule : rules) {
                match = rule.match(elementControlId, rowValue);

                // If operation is ANY, the first matching rule returns the action
                if (logicOperation == Logic.ANY && match) {
                    return this.action;

                    // If operator is ALL and any one of the rule does not match, then no action is needed.
                } else if (logicOperation == Logic.ALL && !match) {
                    return "";
                }
            }

            // Otherwise the action applies when the last rule matched
            if (match) {
                action = this.action;
            }
        }

        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeTypedList(rules);
        dest.writeString(logic);
    }

    enum Logic {
        ALL("all"),
        ANY("any"),
        NOT_SUPPORTED(null);

        private final String logic;

        Logic(String logic) {
            this.logic = logic;
        }

        /**
         * Comparison is case-sensitive, so "ALL" or "Any" map to NOT_SUPPORTED; a null input also
         * maps to NOT_SUPPORTED, through that constant's null entry.
         */
        public static Logic getLogical(String logic) {
            for (Logic logic1 : Logic.values()) {
                if (logic1.logic == null && logic == null) {
                    return logic1;
                }
                if (logic1.logic != null && logic1.logic.equals(logic)) {
                    return logic1;
                }
            }
            return NOT_SUPPORTED;
        }
    }
}
