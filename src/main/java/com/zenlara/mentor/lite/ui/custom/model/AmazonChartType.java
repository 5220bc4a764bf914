/*
 * Lists the event categories a chart can be filtered by, starting with ALL. Each constant holds a
 * string resource id, so its display label comes from the app's resources rather than from the
 * constant's name.
 */
package com.zenlara.mentor.lite.ui.custom.model;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;

public enum AmazonChartType {
    ALL(R.string.all),
    HARD_ACCELERATION(R.string.hard_acceleration),
    HARD_BRAKING(R.string.hard_braking),
    HARD_CORNERING(R.string.hard_cornering),
    CALL_INCOMING(R.string.call_received),
    CALL_OUTGOING(R.string.outgoing_call),
    PHONE_MANIPULATION(R.string.phone_manipulation),
    SEAT_BELT_OFF(R.string.seat_belt_off),
    REVERSE(R.string.reverse),
    SPEEDING(R.string.speeding),
    SSE(R.string.sse);
    private final int chartNameResourceId;
    AmazonChartType(int resId) {
        this.chartNameResourceId = resId;
    }

    /**
     * Resolves the label on every call through the application context, so it needs EdMentorApp's
     * context to be available whenever a value is printed or shown in a list.
     */
    public String toString() {
        return EdMentorApp.Companion.getContext().getResources().getString(this.chartNameResourceId);
    }


}
