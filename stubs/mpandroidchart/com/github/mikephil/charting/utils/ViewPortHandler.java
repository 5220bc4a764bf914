// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: the chart's content area, where lines are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public RectF getContentRect() { return content; }

    /** Inside the content area, edges included, with one pixel of slack for rounding. */
    public boolean isInBounds(float x, float y) {
        return x >= content.left - 1 && x <= content.right + 1
                && y >= content.top - 1 && y <= content.bottom + 1;
    }
}
