/*
 * Lists MoreListItem titles in a ListView, using more_item_white rows. getView inflates a row only
 * when no recycled view is passed in and stores a ViewHolder in the view's tag. When a view is
 * reused, the holder is read back from the tag, so the title TextView is not looked up again.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.uimodel.MoreListItem

class MoreItemAdapter(activity: Activity, internal var mMoreItems: List<MoreListItem>) : BaseAdapter() {
    private val mInflater: LayoutInflater

    init {
        mInflater = activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return mMoreItems.size
    }

    override fun getItem(i: Int): Any? {
        // Returns null only when the list is empty; otherwise it returns the item at that index.
        return if (mMoreItems.isEmpty()) null else mMoreItems[i]
    }

    override fun getItemId(i: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(i: Int, reusableView: View?, parent: ViewGroup): View {
        var reusableView = reusableView
        val holder: MoreItemAdapter.ViewHolder
        if (reusableView == null) {
            reusableView = mInflater.inflate(R.layout.more_item_white, parent, false)
            holder = MoreItemAdapter.ViewHolder()
            holder.title = reusableView!!
                    .findViewById<View>(R.id.more_item_title) as TextView
            // The tag carries the holder that the else branch reads back on reuse.
            reusableView.tag = holder
        } else {
            holder = reusableView.tag as MoreItemAdapter.ViewHolder
        }

        // The title is set on every call because a recycled view still shows the title of the row
        // it last displayed.
        holder.title!!.text = (getItem(i) as MoreListItem).title
        return reusableView
    }

    class ViewHolder {
        var title: TextView? = null
    }

}
