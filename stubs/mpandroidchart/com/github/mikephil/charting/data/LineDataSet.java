// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: a list of entries plus the style setters they call.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = Color.rgb(64, 140, 220);
    private float lineWidth = 2f;
    private boolean drawFilled;
    private boolean drawIcons = true;
    private boolean drawValues = true;
    private boolean drawHighlightIndicators = true;
    /**
     * Null until set in this stub, while MPAndroidChart starts with its default fill formatter and
     * falls back to it when given null.
     */
    private IFillFormatter fillFormatter;

    /** Entries are expected in ascending x order. The label is not shown: there is no legend. */
    public LineDataSet(List<Entry> entries, String label) {
        // The label is dropped in this stub, while MPAndroidChart stores it for getLabel.
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    @Override public int getEntryCount() { return entries.size(); }

    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override public int getEntryIndex(Entry e) {
        for (int i = 0; i < entries.size(); i++) {
            if (e != null && entries.get(i) == e) return i;
        }
        return -1;
    }

    public void setColor(int color) { this.color = color; }

    @Override public int getColor() { return color; }

    public void setLineWidth(float dp) { this.lineWidth = dp; }

    @Override public float getLineWidth() { return lineWidth; }

    public void setDrawFilled(boolean enabled) { this.drawFilled = enabled; }

    @Override public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFillFormatter(IFillFormatter formatter) { this.fillFormatter = formatter; }

    @Override public IFillFormatter getFillFormatter() { return fillFormatter; }

    public void setDrawIcons(boolean enabled) { this.drawIcons = enabled; }

    @Override public boolean isDrawIconsEnabled() { return drawIcons; }

    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    public void setDrawHighlightIndicators(boolean enabled) { this.drawHighlightIndicators = enabled; }

    @Override public boolean isDrawHighlightIndicatorsEnabled() { return drawHighlightIndicators; }
}
