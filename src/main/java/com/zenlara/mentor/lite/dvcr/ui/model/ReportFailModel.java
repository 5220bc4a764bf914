/*
 * Immutable pair of a failure category and its text content, with a toString that prints both
 * values quoted.
 */
package com.zenlara.mentor.lite.dvcr.ui.model;

public class ReportFailModel {
    private String failCategory;
    private String failContent;

    /**
     * Either value may be null; toString then prints the word null inside the quotes, as
     * failCategory='null'.
     */
    public ReportFailModel(String failCategory, String failContent) {
        this.failCategory = failCategory;
        this.failContent = failContent;
    }

    public String getFailCategory() {
        return failCategory;
    }

    public String getFailContent() {
        return failContent;
    }

    @Override
    public String toString() {
        return "ReportFailModel{" +
                "failCategory='" + failCategory + '\'' +
                ", failContent='" + failContent + '\'' +
                '}';
    }
}
