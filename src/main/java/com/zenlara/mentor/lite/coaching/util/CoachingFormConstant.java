/*
 * Holds the exact form name strings that identify the three kinds of coaching form.
 */
package com.zenlara.mentor.lite.coaching.util;

public class CoachingFormConstant {
    public static final String PCC_REVIEW_FORM_NAME = "PccReview";
    public static final String DRIVER_IMPROVEMENT_REVIEW_FORM_NAME = "DriverImprovementReview";
    public static final String ONE_TO_ONE_FORM_NAME = "OneToOne";

}
