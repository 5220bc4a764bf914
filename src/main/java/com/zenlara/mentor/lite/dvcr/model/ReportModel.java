/*
 * Holds one inspection report: the ordered category tree plus report-level data such as vehicle
 * number, type, version, timing, time zone, a free comment and a pair id. Fields without an
 * annotation are written to JSON under their own Java names, while the pair id and UI component
 * use custom keys. Apart from addPhotoToSubCategory, which walks two levels of the tree to set a
 * photo path, each method reads or replaces a single field.
 */
package com.zenlara.mentor.lite.dvcr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Report model, which can be converted to json
 */
public class ReportModel implements Serializable {

    /**
     * Top-level items in display order; the category and sub category indexes used elsewhere point
     * into this list and into each item's sub item list.
     */
    private List<ReportItem> categories = new ArrayList<>();

    private long pairTime;

    /**
     * Exposed through the submit-time accessors, yet serialized under the key "reportTime".
     */
    private long reportTime;

    private String reportTimezone;

    private boolean sameCondition;

    /**
     * Stored as an int, unlike the long time fields.
     */
    private int timeSpentInDvirScreen;

    private String type;

    private String version;

    private String vin;

    private String comment;

    /**
     * Serialized under "pre_id" instead of the field's own name.
     */
    @SerializedName("pre_id")
    private String pairId;

    @SerializedName("ui_component")
    private ReportBodyUiComponent uiComponent;


    /***
     * stores directly categories of the inspection
     * @return categories list
     */
    public List<ReportItem> getCategories() {
        return categories;
    }


    public void setCategories(List<ReportItem> categories) {
        this.categories = categories;
    }

    public long getPairTime() {
        return pairTime;
    }

    public void setPairTime(long pairTime) {
        this.pairTime = pairTime;
    }

    public long getReportSubmitTime() {
        return reportTime;
    }

    public void setReportSubmitTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportTimezone() {
        return reportTimezone;
    }

    public void setReportTimezone(String reportTimezone) {
        this.reportTimezone = reportTimezone;
    }

    public boolean isSameCondition() {
        return sameCondition;
    }

    public void setSameCondition(boolean sameCondition) {
        this.sameCondition = sameCondition;
    }

    public int getTimeSpentInDvirScreen() {
        return timeSpentInDvirScreen;
    }

    public void setTimeSpentInDvirScreen(int timeSpentInDvirScreen) {
        this.timeSpentInDvirScreen = timeSpentInDvirScreen;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /***
     * Sets the photo path of a sub category
     * @param index   index of selected category on the model
     * @param subItemsIndex,  index of selected sub category
     * @param photo,        photo path
     */
    public void addPhotoToSubCategory(int index, int subItemsIndex, String photo) {
        // Two chained lookups: the category at index, then its sub item at subItemsIndex. Either
        // index outside its list throws IndexOutOfBoundsException before anything changes. With
        // index 1 and subItemsIndex 0, the first sub item of the second category gets the path,
        // replacing any earlier one.
        ReportItem item = this.categories.
                get(index).
                getSubItemsList().
                get(subItemsIndex);
        item.setPhotoUrl(photo);
    }

    public ReportBodyUiComponent getUiComponent() {
        return uiComponent;
    }

    public void setUiComponent(ReportBodyUiComponent uiComponent) {
        this.uiComponent = uiComponent;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPairId(String pairId) {
        this.pairId = pairId;

    }

    public String getPairId() {
        return pairId;
    }

    @Override
    public String toString() {
        // Prints the pair id under the label "preId", matching its JSON key rather than the field
        // name.
        return "ReportModel{" +
                "categories=" + categories +
                ", pairTime=" + pairTime +
                ", reportTime=" + reportTime +
                ", reportTimezone='" + reportTimezone + '\'' +
                ", sameCondition=" + sameCondition +
                ", timeSpentInDvirScreen=" + timeSpentInDvirScreen +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", vin='" + vin + '\'' +
                ", comment='" + comment + '\'' +
                ", preId='" + pairId + '\'' +
                ", uiComponent=" + uiComponent +
                '}';
    }
}
