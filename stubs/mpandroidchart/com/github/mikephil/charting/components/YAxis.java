// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: a vertical axis, drawn beside the content area.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) { this.drawZeroLine = enabled; }

    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }

    /** True fixes the minimum at 0; false lets the data decide it again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f);
        else resetAxisMinimum();
    }
}
