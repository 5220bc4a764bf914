/*
 * Shows one circle's activities in a RecyclerView and rebuilds the list when the message cache
 * reports an update. The circle id comes from the arguments bundle that newInstance builds. While
 * the fragment is resumed, it stays registered with CachePolicyManager for LOAD_MESSAGES; onPause
 * unregisters it. Pull-to-refresh only asks the cache to refresh, and the list is redrawn later by
 * onCacheUpdated or onResume.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheField
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheUpdateListener
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.adapter.CircleActivityAdapter
import org.apache.log4j.Logger

class CircleActivityFragment : EdBaseFragment(), CacheUpdateListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var circleId: String? = null
    val log: Logger = Logger.getLogger(CircleActivityFragment::class.java.simpleName)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        log.info(
            "Cache Policy,CircleActivityFragment registerCacheListener: " + CacheField.LOAD_MESSAGES
        )
        CachePolicyManager.getInstance().registerCacheListener(CacheField.LOAD_MESSAGES, this)
        if (arguments != null) {
            // A bundle without this key leaves circleId null.
            circleId = requireArguments().getString(circle_id)
        }
        // initViewResource must run here, after the view exists, because it looks up views through
        // requireView.
        initViewResource()
    }

    override fun getLayoutId(): Int = R.layout.fragment_circle_activity

    private fun initViewResource() {
        recyclerView = requireView().findViewById(R.id.activity_recycler_view)
        swipeRefreshLayout = requireView().findViewById(R.id.circle_activity_ui_refresh)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(CacheField.LOAD_MESSAGES)
            SessionManager.getInstance().resetCircleMemberModuleSummary()
            // The spinner is cleared at once, so it does not wait for the cache refresh to finish.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun refreshContent() {
        // When the fragment UI is not active, a cache callback arriving then changes nothing.
        if (isFragmentUIActive()) {
            val activity = requireActivity()
            val circleMessageManager = CircleMessageManager.getInstance()
            val circleActivities = circleMessageManager.getActivitiesByCircleId(
                circleId!!
            )
            // Each refresh builds a new adapter instead of updating the existing one.
            myAdapter = CircleActivityAdapter(activity, circleActivities)
            recyclerView.adapter = myAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause unregisters, so the listener is registered again on every return.
        CachePolicyManager.getInstance().registerCacheListener(CacheField.LOAD_MESSAGES, this)
        refreshContent()
    }

    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CacheField.LOAD_MESSAGES, this)
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onCacheUpdated() {
        refreshContent()
    }

    companion object {
        const val circle_id = "circle_id"
        fun newInstance(currentCircleId: String): CircleActivityFragment {
            val args = Bundle()
            args.putString(circle_id, currentCircleId)
            val fragment = CircleActivityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in refreshContent.
     */
    private lateinit var myAdapter: CircleActivityAdapter

}
