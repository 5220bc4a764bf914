/*
 * Supplies rows for a circle's member list. Each row is a CircleMemberItem custom view, which does
 * all rendering in setupUser. The adapter only passes it the user, the hosting activity, the
 * circle id, a rank and the selected tab. It keeps the list it was built with.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.CircleMemberItem
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.ui.fragment.UserSelectedTab
import org.apache.log4j.Logger

/**
 * Leaderboard RecyclerView-Adapter
 */
class CircleLeaderBoardAdapter(
    activity: FragmentActivity,
    itemList: List<CircleUser>,
    circleId: String,
    private val userSelectedTab: UserSelectedTab) :
    RecyclerView.Adapter<CircleLeaderBoardAdapter.MyHolder>()
{
    val log: Logger = Logger.getLogger("CircleLeaderBoardAdapter")

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userItem: CircleMemberItem = itemView.findViewById(R.id.user_item)
    }

    // class properties
    private var mActivity: FragmentActivity? = null
    private var mItemList: List<CircleUser>? = null
    private var mCircleId: String? = null
    private var mInflater: LayoutInflater? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyHolder {
        val view = mInflater!!.inflate(R.layout.item_circle_user, parent, false)
        val viewHolder =
            MyHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mItemList!!.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Rank is one-based, so position 0 is passed as 1. The cast always succeeds because
        // FragmentActivity is an Activity. mCircleId was set from a non-null parameter.
        holder.userItem.setupUser(mItemList!![position], mActivity as Activity, mCircleId!!, position + 1, userSelectedTab)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Runs after the null initialisers above, since Kotlin applies initialisers and init blocks in
     * the order written, so these assignments are the values that remain.
     */
    init {
        mActivity = activity
        mItemList = itemList
        mCircleId = circleId
        mInflater = LayoutInflater.from(activity)
    }
}
