// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: what the chart reads from a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** Position of this very entry in the set, or -1 (also for null). */
    int getEntryIndex(Entry e);

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawFilledEnabled();

    IFillFormatter getFillFormatter();

    boolean isDrawIconsEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawHighlightIndicatorsEnabled();
}
