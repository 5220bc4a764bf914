/*
 * Axis formatter that rounds values to the even labels 0 to 8, with inclusive upper bounds. For
 * example, 3.0 is at or below 4.5 and shows 4, and anything above 6.5 shows 8.
 */
package com.zenlara.mentor.lite.ui.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class TotalChartAxisFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase): String {

        return when {
            value <= 1.0f -> {
                "0 "
            }
            value <= 2.5f -> {
                "2 "
            }
            value <= 4.5f -> {
                "4 "
            }
            value <= 6.5f -> {
                "6 "
            }
            else -> {
                "8 "
            }
        }
    }
}
