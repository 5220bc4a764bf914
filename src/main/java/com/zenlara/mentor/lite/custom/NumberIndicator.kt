package com.zenlara.mentor.lite.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.util.MentorValues

/**
 * Shows a number overlay, hidden while the number is zero
 */
class NumberIndicator : RelativeLayout {
    /**
     * Root view inflated from the number indicator layout
     */
    private var rView: View? = null
    /**
     * Text view which shows the number
     */
    private var numberTv: TextView?=null

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Every constructor must call init, or the !! accesses below throw.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * initialise the layout and xml components
     */
    private fun init(context: Context) {
        /**
         * create the view from layout file reference
         */
        rView = inflate(context, R.layout.number_indicator, this)
        /**
         * Look up the text view which shows the number
         */
        numberTv = rView!!.findViewById<View>(R.id.valueTextView) as TextView
    }

    /**
     * update the number value
     */
    fun onDataUpdated(value: Int) {
        /**
         * Show or hide the indicator
         * If the value is 0 then hide the indicator
         */
        if (value == 0){
            // inflate with this as parent returns this, so rView is the indicator itself and GONE
            // collapses it.
            rView!!.visibility = View.GONE
        }else{
            rView!!.visibility = View.VISIBLE
            // Any nonzero value is shown, including negatives; a zero leaves the previous text in
            // place while hidden.
            numberTv!!.text = ""+value
        }
    }

    /**
     * used to set the text size
     */
    fun setTextSize(size: Float){
      // Interpreted as scaled pixels by TextView.setTextSize(float).
      numberTv!!.textSize = size
    }

    /**
     * used to set the background drawable of the number
     */
    fun setBackGround(id: Int){
        numberTv!!.background = MentorValues.getDrawable(id)
    }
}
