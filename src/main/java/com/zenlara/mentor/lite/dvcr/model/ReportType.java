package com.zenlara.mentor.lite.dvcr.model;

/**
 * This type will be used as a mutating Report Model differently
 */
public enum ReportType {
    /**
     * A POST report gets its pair id through setPairId.
     */
    PRE, POST, AUDIT, TRIP_INSPECTION;
}
