/*
 * Shows or hides a number badge once a background task reports a count.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.view.View
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueListener

class PredefinedCircleCountListener (private var updateCountTv : NumberIndicator?) : BackgroundTaskWithValueListener{

    override fun onTaskComplete(value: Int) {
        (updateCountTv as NumberIndicator).run {
            // A positive count, e.g. 3, shows the oval badge at text size 16 with 3; zero or a
            // negative count hides it.
            if(value > 0) {
                visibility = View.VISIBLE
                setBackGround(R.drawable.oval_act_number_indicator)
                setTextSize(16f)
                onDataUpdated(value)
            }
            else
                visibility = View.GONE
        }

    }
}
