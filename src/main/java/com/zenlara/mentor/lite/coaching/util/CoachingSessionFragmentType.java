/*
 * Enumerates the two display modes, list and chart, for a coaching session fragment.
 */
package com.zenlara.mentor.lite.coaching.util;

public enum CoachingSessionFragmentType {

    LIST,
    CHART
}
