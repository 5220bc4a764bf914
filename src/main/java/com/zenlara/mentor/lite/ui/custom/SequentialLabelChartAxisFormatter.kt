/*
 * Axis formatter that snaps chart values to evenly spaced integer labels built at construction.
 */
package com.zenlara.mentor.lite.ui.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

import org.apache.log4j.Logger

class SequentialLabelChartAxisFormatter(private val maxValue: Float, private val numberOfDivision: Int) :
    ValueFormatter() {

    var logger: Logger = Logger.getLogger("SequentialLabelChartAxisFormatter")

    init {
        logger.info("SequentialLabelChartAxisFormatter , initialing!!")
    }

    private var listOfLabels: MutableList<Int> = mutableListOf<Int>()

    /**
     * Step is (maxValue + 1) / (numberOfDivision - 1), truncated. For example, maxValue 9 with 5
     * divisions gives 10 / 4, so step 2 and labels 0 through 10.
     */
    init {
        val maximum = (maxValue + 1)
        val mod = (maximum / (numberOfDivision - 1)).toInt()
        for (i in 0..numberOfDivision) {
            listOfLabels.add(i, i * mod)
        }
    }


    /**
     * The first label above value - 0.5 wins, so 3.0 gives 4. Values past the last label get the
     * last one.
     */
    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        for (number in listOfLabels) {
            if (value < (number + 0.5)) {
                return "$number "
            }
        }

        return "${listOfLabels.last()} "
    }
}
