/*
 * Axis formatter that maps each value's integer part to one of five fixed labels plus two spaces.
 * Values above 4 use the last label.
 */
package com.zenlara.mentor.lite.ui.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class NoLabelChartAxisFormatter : ValueFormatter() {

    private val emptyLabels = arrayOf("", "", "", "", "")


    override fun getAxisLabel(value: Float, axis: AxisBase): String {

        return "${
            if (value.toInt() > 4)
                emptyLabels[4]
            else
                emptyLabels[value.toInt()]
        }  "
    }

}
