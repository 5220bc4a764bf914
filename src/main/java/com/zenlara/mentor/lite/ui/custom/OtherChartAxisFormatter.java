package com.zenlara.mentor.lite.ui.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Formats axis labels as whole numbers followed by padding spaces.
 */
public class OtherChartAxisFormatter extends  ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.9 becomes "2   ". Trailing spaces pad the label.
        final int tempVal = (int) ( value);

        return String.format("%s   ", tempVal );
    }
}
