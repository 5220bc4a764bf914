/*
 * Shows one circle's members, read from the session's cached circle detail, as a ranked list. The
 * circle id comes from the argument bundle that newInstance fills. onActivityCreated binds the
 * views, and each onResume or outside call to notifyDataChanged rebuilds the adapter. The
 * companion's rank orders the members by the score that selectedTab chooses. Pull-to-refresh only
 * passes the circle id to a CircleTasksCallback host; new data shows on the next
 * notifyDataChanged.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.CircleMemberItem
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.ui.adapter.CircleLeaderBoardAdapter
import com.zenlara.mentor.lite.util.CircleUtil

/**
 * The circle's members ranked by score, best first. Pulling down asks the host to reload the
 * circle.
 */
class CircleLeadboardFragment : EdBaseFragment() {
    private lateinit var circleId: String
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyTv: TextView

    override fun getLayoutId(): Int = R.layout.fragment_circle_leaderboard

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws when the fragment was built without newInstance, since only that sets this
        // argument.
        circleId = requireArguments().getString(circle_id)!!
        recyclerView = requireView().findViewById(R.id.leaderboard_recycler_view)
        swipeRefreshLayout = requireView().findViewById(R.id.circle_leaderboard_ui_refresh)
        emptyTv = requireView().findViewById(R.id.leaderboard_empty)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The spinner is stopped at once rather than when the reload ends. A host that isn't a
        // CircleTasksCallback makes the pull do nothing.
        swipeRefreshLayout.setOnRefreshListener {
            (activity as? CircleTasksCallback)?.upgradeCircleDetail(circleId)
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        notifyDataChanged()
    }

    /**
     * Rebuilds the ranking from the cached circle detail.
     */
    fun notifyDataChanged() {
        // notifyDataChanged is public and may run before onActivityCreated has bound the lateinit
        // views, or after the view is gone, so it returns early then.
        if (!isFragmentUIActive() || view == null) return
        // A missing circle detail and a null user list are both treated as an empty circle.
        val users = SessionManager.getInstance().getCircleDetailWithoutUserIdZeroFromCache(circleId)?.users
        if (users.isNullOrEmpty()) {
            emptyTv.visibility = View.VISIBLE
            // Dropping the adapter clears any ranking left from an earlier call.
            recyclerView.adapter = null
            return
        }
        emptyTv.visibility = View.GONE
        val tab = selectedTab()
        // A new adapter is built on every call, with the same tab used for ranking and display.
        recyclerView.adapter = CircleLeaderBoardAdapter(requireActivity(), rank(users, circleId, tab), circleId, tab)
    }

    /**
     * Work circles use the company's scoring method; other circles the overall FICO score.
     */
    private fun selectedTab(): UserSelectedTab = when {
        // Any circle that isn't a coaching circle ranks by FICO, which rank sorts highest first.
        !CircleUtil.isCoachingCircle(circleId) -> UserSelectedTab.FicoIndex
        SessionManager.getInstance().scoringMethod == UserScoringIndex.CompanyPointsOnly -> UserSelectedTab.CompanyPoint
        else -> UserSelectedTab.DriverIndex
    }

    companion object {
        const val circle_id = "circle_id"

        fun newInstance(currentCircleId: String): CircleLeadboardFragment {
            val args = Bundle()
            args.putString(circle_id, currentCircleId)
            val fragment = CircleLeadboardFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Best first: the highest FICO score, or the lowest driver index or company points (fewer
         * risk points). Members without a visible score come last, in their server order.
         */
        fun rank(users: List<CircleUser>, circleId: String, tab: UserSelectedTab): List<CircleUser> {
            // Null means no visible score, either because the member's profile is hidden here or
            // because scoreOf has none for this tab.
            fun score(user: CircleUser): Double? =
                if (CircleUtil.shouldShowCircleUserProfile(circleId, user)) CircleMemberItem.scoreOf(user, tab) else null
            // partition keeps each group in the server's order.
            val (scored, unscored) = users.partition { score(it) != null }
            // Both sorts are stable, so equal scores keep server order. For example, FICO scores
            // 700, hidden and 720 give 720, 700, hidden, while driver indexes 3 and 1 give 1, 3.
            val ordered = if (tab == UserSelectedTab.FicoIndex) scored.sortedByDescending { score(it) }
            else scored.sortedBy { score(it) }
            return ordered + unscored
        }
    }
}
