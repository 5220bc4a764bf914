/*
 * Pages a ViewPager through layout resource ids in mData, one page per id. Each page is inflated,
 * added to the container and used as its own key, and it is removed again in destroyItem. The
 * activity given at construction must implement this class's NewFeatureAdaptorInterface, because
 * the cast in the field initializer throws otherwise.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.apache.log4j.Logger

class NewTrendPagerAdapter(context: Activity, private var mData: Array<Int>, private var isSos: Boolean) : PagerAdapter() {
    private val logger = Logger.getLogger("NewTrendPagerAdapter")
    private var mContext: Activity = context
    private var callBack: NewFeatureAdaptorInterface = context as NewFeatureAdaptorInterface

    interface NewFeatureAdaptorInterface{
        fun callWebView(url: String, pageTitle: String)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(mData[position], collection, false) as ViewGroup
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // True only when the view is the page root returned from instantiateItem.
        return view == obj
    }

    override fun getCount(): Int {
        return mData.size
    }
}
