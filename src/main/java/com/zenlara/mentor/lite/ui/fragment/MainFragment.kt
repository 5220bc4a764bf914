/*
 * Base for fragments hosted in MainScreenActivity; it keeps a reference to that activity and
 * rewrites its top toolbar to show a plain title.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity

abstract class MainFragment : EdBaseFragment() {

    /**
     * This is null until onActivityCreated runs, and setTitle and subclasses dereference it with
     * !!.
     */
    var myActivity: MainScreenActivity? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        myActivity =  (activity as MainScreenActivity)
    }
    protected fun setOrientation(screenOrientation: Int) {
        requireActivity().requestedOrientation = screenOrientation
    }

    /**
     * Hides the feedback button, company logo and red bar text, then shows the middle text set to
     * the given title.
     */
    protected fun setTitle(title: String) {
        myActivity!!.apply {
            aboveToolbar!!.findViewById<Button>(R.id.feedback_button).visibility = View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =  View.GONE
            aboveToolbar!!.findViewById<TextView>(R.id.red_bar_text).visibility = View.GONE
            aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).apply {
                visibility = View.VISIBLE
                text = title
            }
        }
    }
}
