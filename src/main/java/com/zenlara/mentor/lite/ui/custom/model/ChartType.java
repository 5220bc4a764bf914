/*
 * Lists the event categories offered as chart filters, each holding a string resource id for its
 * label. Unlike the other chart enums, it includes the four smooth-driving events and has no
 * seat-belt, reverse or SSE entries.
 */
package com.zenlara.mentor.lite.ui.custom.model;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;

public enum ChartType {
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
    SPEEDING(R.string.speeding);
    private final int chartNameResourceId;
    ChartType(int resId) {
        this.chartNameResourceId = resId;
    }

    /**
     * Reads the label from resources through the application context on each call, so the text
     * shown is whatever the current resources give for that id.
     */
    public String toString() {
        return EdMentorApp.Companion.getContext().getResources().getString(this.chartNameResourceId);
    }


}
