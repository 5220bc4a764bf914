// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: turns an axis value into its label; subclasses override it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Utils;

public abstract class ValueFormatter {
    /** Default: whole numbers without decimals, others with one. */
    public String getAxisLabel(float value, AxisBase axis) {
        return Utils.formatNumber(value, value == Math.rint(value) ? 0 : 1, false);
    }
}
