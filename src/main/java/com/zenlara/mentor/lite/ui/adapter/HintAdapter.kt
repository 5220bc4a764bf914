/*
 * Adapter for a dropdown whose last string is a hint. getCount reports one item fewer, so the
 * dropdown never lists the last entry even though it stays in the backing list. Dropdown rows are
 * built from cat_item by initView, which shows the first registered sign (U+00AE) in each text as
 * superscript.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zenlara.mentor.lite.R

class HintAdapter : ArrayAdapter<String> {

    constructor(context: Context, items: List<String>, theLayoutResId: Int) : super(context, theLayoutResId, items) {

    }

    // The last item is the hint and is not counted
    override fun getCount(): Int {
        // For example, ["A", "B", "Choose"] gives 2, while an empty list stays at 0 instead of
        // becoming -1.
        val count = super.getCount()
        return if (count > 0) {
            count - 1
        } else {
            count
        }
    }


    /**
     * Only the dropdown rows are overridden; the closed view keeps the default ArrayAdapter
     * rendering with theLayoutResId.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView)
    }

    private fun initView(position: Int, convertView: View?): View {
        // A recycled convertView is reused, and cat_item is inflated only when none is given.
        var viewCatItem = convertView
        if (viewCatItem == null) {
            viewCatItem = View.inflate(context, R.layout.cat_item, null)
        }

        val textView = viewCatItem!!.findViewById<View>(R.id.cat_tv) as TextView
        val text = getItem(position)!!
        if (text.contains("\u00ae")) {
            try {
                val spannableString = SpannableString(text)
                // Only the first occurrence is raised; for "Brand® Pro" the span covers index 5 up
                // to 6.
                val start = text.indexOf("\u00ae")
                val end = start + 1
                spannableString.setSpan(SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = spannableString
            } catch (e: Exception) {
                textView.text = getItem(position)
            }

        } else {
            textView.text = getItem(position)
        }

        return viewCatItem
    }
}
