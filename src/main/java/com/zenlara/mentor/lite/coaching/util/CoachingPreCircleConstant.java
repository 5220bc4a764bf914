/*
 * Identifier strings for two predefined circles, compared by these exact values.
 */
package com.zenlara.mentor.lite.coaching.util;

public class CoachingPreCircleConstant {
    public static final  String MY_WORKTEAM_CIRCLE_ID = "MY_WORKTEAM";
    public static final  String MY_REPORTS_CIRCLE_ID = "MY_REPORTS";
}
