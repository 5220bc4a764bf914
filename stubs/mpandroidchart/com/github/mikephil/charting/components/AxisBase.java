// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: an axis's range, labels and line/grid switches.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() { };
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter formatter;
    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum = 1f;

    public void setDrawLabels(boolean enabled) { this.drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    /** Count is kept within 2..25; force puts exactly that many labels from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public float getGranularity() { return granularity; }

    /** When on, unforced labels are at least the granularity apart. */
    public void setGranularityEnabled(boolean enabled) { this.granularityEnabled = enabled; }

    public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }

    public ValueFormatter getValueFormatter() { return formatter != null ? formatter : DEFAULT_FORMATTER; }

    public void setAxisMinimum(float min) {
        this.customMin = true;
        this.axisMinimum = min;
    }

    protected void resetAxisMinimum() { this.customMin = false; }

    public void setAxisMaximum(float max) {
        this.customMax = true;
        this.axisMaximum = max;
    }

    /** The set minimum, else the one the last draw worked out from the data. */
    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }

    /** Takes the data's range where no minimum or maximum was set; never leaves an empty range. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMin) axisMinimum = dataMin;
        if (!customMax) axisMaximum = dataMax;
        if (axisMaximum - axisMinimum <= 0f) {
            if (customMax && !customMin) axisMinimum = axisMaximum - 1f;
            else axisMaximum = axisMinimum + 1f;
        }
    }

    /** The values that get a label (and a grid line), ascending. */
    public float[] getLabelValues() {
        float range = axisMaximum - axisMinimum;
        if (forceLabels) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) values[i] = axisMinimum + i * range / (labelCount - 1);
            return values;
        }
        float step = range / (labelCount - 1);
        if (granularityEnabled && step < granularity) step = granularity;
        if (!(step > 0f) || Float.isInfinite(step)) return new float[]{axisMinimum};
        float first = (float) Math.ceil(axisMinimum / step) * step;
        int n = 0;
        while (first + n * step <= axisMaximum + step * 1e-4f) n++;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = first + i * step;
        return values;
    }
}
