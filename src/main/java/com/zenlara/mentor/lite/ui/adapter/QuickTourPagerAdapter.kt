/*
 * Pages through layout ids with a ViewPager, and on the first two pages rewrites one TextView with
 * a string resource whose registered sign (U+00AE) is shown as superscript. Page 0 raises the
 * first sign in its string, and page 1 raises both the first and the last sign. Every other page
 * is only inflated and added. Each page's root view is its own key for isViewFromObject and
 * destroyItem.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.util.MentorValues

class QuickTourPagerAdapter(context: Context, data: Array<Int>) : PagerAdapter() {
    private var mContext: Context
    private var mData: Array<Int>

    init {
        mContext = context
        mData = data
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(mData[position], collection, false) as ViewGroup
        // Both stay null for positions other than 0 and 1, so the safe calls below do nothing on
        // those pages.
        var dashTxt:TextView?=null
        var dashTxtString :SpannableString? = null
        try {
            // -1 means no sign was found or none was searched for, and it skips the matching span.
            var indexOfSign = -1
            var indexOfLastSign = -1
            when (position) {
                0 -> {
                    dashTxt = layout.findViewById(R.id.quick_tour_dash_tv)
                    dashTxtString = SpannableString(MentorValues.getString(R.string.mentor_insight_quick_tour_leadboard))
                    indexOfSign = MentorValues.getString(R.string.mentor_insight_quick_tour_leadboard).indexOf("\u00ae")

                }
                1 -> {
                    dashTxt = layout.findViewById(R.id.quick_tour_progress_tv)
                    dashTxtString = SpannableString(MentorValues.getString(R.string.mentor_insight_quick_tour_event_category_icon))
                    indexOfSign = MentorValues.getString(R.string.mentor_insight_quick_tour_event_category_icon).indexOf("\u00ae")
                    // With a single sign, the first and last indexes are equal and the same
                    // character is spanned twice; with two signs at 3 and 10, both are raised.
                    indexOfLastSign = MentorValues.getString(R.string.mentor_insight_quick_tour_event_category_icon).lastIndexOf("\u00ae")

                }
            }
            if(indexOfSign != -1) {
                val end = indexOfSign + 1
                dashTxtString?.setSpan(SuperscriptSpan(),indexOfSign,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The text is replaced only when a sign was found, so a page whose string has no
                // sign keeps its layout text.
                dashTxt?.text = dashTxtString
            }
            if(indexOfLastSign != -1) {
                val end = indexOfLastSign + 1
                dashTxtString?.setSpan(SuperscriptSpan(),indexOfLastSign,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                dashTxt?.text = dashTxtString
            }
        }
        catch (e : Exception){
            // On an exception, the TextView shows whatever spannable had been built before the
            // failure.
            dashTxt?.text = dashTxtString
        }

        // The page is added only after its text has been adjusted.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mData.size
    }
}
