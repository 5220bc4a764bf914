/*
 * Status strings for coaching forms; CoachingUtil matches them exactly and case-sensitively to
 * translate and rank statuses.
 */
package com.zenlara.mentor.lite.coaching.util;

public class CoachingFormStatusConstant {

    public static final String IN_PROGRESS = "In Progress";
    public static final String COMPLETE = "Complete";
    public static final String REQUIRED = "Required";
    public static final String OPTIONAL = "Optional";
    public static final String CLOSED = "Closed";
}
