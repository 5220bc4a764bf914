/*
 * ViewPager adapter where each page is a whole layout resource id from mData, and the page count
 * is the array length. instantiateItem inflates the page, adds it to the pager and returns the
 * root view as the page key. isViewFromObject matches that key, and destroyItem removes it. The
 * constructor casts the activity to NewFeatureAdaptorInterface, so passing an activity that does
 * not implement it throws ClassCastException.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.apache.log4j.Logger

class NewFeatureQuickTourPagerAdapter(context: Activity, private var mData: Array<Int>, private var isTag : Boolean) : PagerAdapter() {
    private val logger = Logger.getLogger("NewFeatureQuickTourPagerAdapter")
    private var mContext: Activity = context
    private var callBack: NewFeatureAdaptorInterface = context as NewFeatureAdaptorInterface

    interface NewFeatureAdaptorInterface{
        fun callWebView(url: String, pageTitle: String)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater = LayoutInflater.from(mContext)
        // Inflated with attachToRoot false and then added explicitly, so the returned object is
        // the page's own root view.
        val layout = inflater.inflate(mData[position], collection, false) as ViewGroup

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
