/*
 * Axis formatter that labels chart values with the nearest whole number from 0 to 10, each
 * followed by a space.
 */
package com.zenlara.mentor.lite.ui.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

@Suppress("MemberVisibilityCanBePrivate")
class WithLabelChartAxisFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase): String {

        return when {
            // Bounds are inclusive, so halves round down: 2.5 shows 2 and 2.6 shows 3. Negative
            // values show 0, and anything above 9.5 shows 10.
            value <= 0.5f -> {
                "0 "
            }
            value <= 1.5f -> {
                "1 "
            }
            value <= 2.5f -> {
                "2 "
            }
            value <= 3.5f -> {
                "3 "
            }
            value <= 4.5f -> {
                "4 "
            }
            value <= 5.5f -> {
                "5 "
            }
            value <= 6.5f -> {
                "6 "
            }
            value <= 7.5f -> {
                "7 "
            }
            value <= 8.5f -> {
                "8 "
            }
            value <= 9.5f -> {
                "9 "
            }
            else -> {
                "10 "
            }
        }
    }

}
