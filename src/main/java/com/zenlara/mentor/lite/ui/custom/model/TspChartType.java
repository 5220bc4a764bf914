/*
 * Lists the event categories a chart can be filtered by, each holding a string resource id for its
 * label. It is the widest of the chart enums here. It has ALL, the smooth-driving events, the
 * hard-driving and phone events, seat-belt, reverse and speeding, but no SSE entry.
 */
package com.zenlara.mentor.lite.ui.custom.model;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;

public enum TspChartType {
    ALL(R.string.all),
    SMOOTH_START(R.string.smooth_start),
    SMOOTH_STOP(R.string.smooth_stop),
    SMOOTH_LEFT_TURN(R.string.smooth_left_turn),
    SMOOTH_RIGHT_TURN(R.string.smooth_right_turn),
    HARD_ACCELERATION(R.string.hard_acceleration),
    HARD_BRAKING(R.string.hard_braking),
    HARD_CORNERING(R.string.hard_cornering),
    CALL_INCOMING(R.string.call_received),
    CALL_OUTGOING(R.string.outgoing_call),
    PHONE_MANIPULATION(R.string.phone_manipulation),
    SEAT_BELT_OFF(R.string.seat_belt_off),
    REVERSE(R.string.reverse),
    SPEEDING(R.string.speeding);
    private final int chartNameResourceId;
    TspChartType(int resId) {
        this.chartNameResourceId = resId;
    }

    /**
     * Looks up the label through the application context each time, so it depends on that context
     * being available when a value is displayed.
     */
    public String toString() {
        return EdMentorApp.Companion.getContext().getResources().getString(this.chartNameResourceId);
    }


}
