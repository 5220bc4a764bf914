package com.zenlara.mentor.lite.util.uiutil

import android.view.View
import android.widget.ListView

/**
 * Gives a ListView that sits inside a ScrollView the full height of its rows, so the outer view
 * scrolls instead of the list.
 */
object ListViewUtil {

    /**
     * Before its first layout the list has no width yet; the screen's width then bounds the rows.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val width = if (listView.width > 0) listView.width else listView.resources.displayMetrics.widthPixels
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST))
    }

    /**
     * The More tab's lists are measured at the screen's width, since they may not be laid out yet.
     */
    fun setMoreListViewHeightBasedOnChildren(listView: ListView) {
        val width = listView.resources.displayMetrics.widthPixels
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST))
    }

    private fun setHeight(listView: ListView, widthSpec: Int) {
        val adapter = listView.adapter ?: return
        var height = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height += item.measuredHeight
        }
        val params = listView.layoutParams
        params.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        listView.layoutParams = params
        listView.requestLayout()
    }
}
