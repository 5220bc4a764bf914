package com.zenlara.mentor.lite.dvcr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Report-level texts of the inspection screen, read from the report configuration JSON.
 */
public class ReportBodyUiComponent implements Serializable {

    @SerializedName("report_title_key")
    private String reportTitleKey;

    @SerializedName("report_desc")
    private String reportDescription;

    public String getReportTitleKey() {
        return reportTitleKey;
    }

    public void setReportTitleKey(String reportTitleKey) {
        this.reportTitleKey = reportTitleKey;
    }

    public String getReportDescription() {
        return reportDescription;
    }

    public void setReportDescription(String reportDescription) {
        this.reportDescription = reportDescription;
    }
}
