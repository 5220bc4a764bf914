/*
 * Maps the element type strings found in coaching session form data to enum constants, with
 * NOT_SUPPORTED as the fallback for anything unrecognised.
 */
package com.zenlara.mentor.lite.coaching.util;

public enum CoachingSessionElementConstant {

    STATUS("status"),
    FORM_NAME("formname"),
    PAGE_NAME("pagename"),
    GROUP_NAME("groupname"),
    TEXT_BOX("textbox"),
    DATE_PICKER("datepicker"),
    TEXT_AREA("textarea"),
    AUTOCOMPLETE("autocomplete"),
    SELECT("select"),
    CHECK_BOX("checkbox"),
    RADIO_BUTTON("radioButton"),
    HTML("html"),
    VIDEO("video"),
    LABEL("label"),
    SAVE_AND_COMPLETE("saveandcomplete"),
    NOT_SUPPORTED(null);

    private final String type;

    CoachingSessionElementConstant(String type) {
        this.type = type;
    }

    /**
     * Returns the raw type string, which is null for NOT_SUPPORTED.
     */
    public String getTypeByName() {
        return this.type;
    }

    /**
     * Linear scan using exact, case-sensitive equals; NOT_SUPPORTED has a null type, so it matches
     * only a null input and is skipped otherwise. For example, "radiobutton" does not equal
     * "radioButton" and falls through to NOT_SUPPORTED.
     */
    public static CoachingSessionElementConstant getType(String type){
        for(CoachingSessionElementConstant e : CoachingSessionElementConstant.values()){
            if(e.type == null){
                if(type == null){
                    return NOT_SUPPORTED;
                }
                continue;
            }else{
                if(e.type.equals(type)) {
                    return e;
                }
            }

        }

        return NOT_SUPPORTED;
    }
}
