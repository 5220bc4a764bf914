/*
 * Pairs a string resource id, used as a display title, with a key string. Both are set only in the
 * constructor since there are no setters.
 */
package com.zenlara.mentor.lite.ui.adapter.report;

public class ReportItemGenericModel {

    private int titleResourceId;
    private String key;

    public ReportItemGenericModel(int titleResourceId, String key) {
        this.titleResourceId = titleResourceId;
        this.key = key;
    }

    /**
     * Returns titleResourceId; callers use this spelling of the name.
     */
    public int getTitleRecourseId() {
        return titleResourceId;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "ReportItemGenericModel{" +
                "titleResourceId=" + titleResourceId +
                ", key='" + key + '\'' +
                '}';
    }
}
