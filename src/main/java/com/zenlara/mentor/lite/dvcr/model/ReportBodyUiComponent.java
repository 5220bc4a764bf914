package com.zenlara.mentor.lite.dvcr.model;

import java.io.Serializable;

/**
 * The report-level "ui_component" of the report configuration JSON; the app reads none of its
 * fields.
 */
public class ReportBodyUiComponent implements Serializable {
}
