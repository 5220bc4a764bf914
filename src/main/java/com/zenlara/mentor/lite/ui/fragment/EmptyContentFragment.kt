/*
 * Shows a placeholder message when there are no trips or trends and lets the user pull to refresh
 * the relevant caches. The content type arrives as a string argument built by newInstance and is
 * parsed in onActivityCreated. That is also where the views and the refresh listener are bound.
 * While resumed, the fragment listens to CachePolicyManager so the refresh spinner can be stopped
 * once a cache update arrives. It also sets the message text and the toolbar title for the chosen
 * type.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.util.MentorValues
import org.apache.log4j.Logger

class EmptyContentFragment : MainFragment(), CachePolicyManager.CacheUpdateListener {

    val logger: Logger = Logger.getLogger("EmptyContentFragment")
    private var callback: DashboardStartTasksCallback? = null
    private var emptyContentType : MainScreenActivity.EmptyContentType = MainScreenActivity.EmptyContentType.TRIPS
    private lateinit var contentTv: TextView
    private lateinit var swipeContainer : SwipeRefreshLayout

    /**
     * These are the cache fields whose updates call onCacheUpdated; the same list instance is used
     * to register in onResume and unregister in onPause.
     */
    private val cacheUpdateCallBackList: ArrayList<CachePolicyManager.CacheField> = arrayListOf(
        CachePolicyManager.CacheField.ALL,
        CachePolicyManager.CacheField.COURSES
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_no_content
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is only stored when the hosting context implements
        // DashboardStartTasksCallback; otherwise it stays null.
        if (context is DashboardStartTasksCallback) callback = context
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        myActivity =  (activity as MainScreenActivity)
        arguments?.run {
            // The key is read with TRIPS as the fallback, so a missing argument gives TRIPS; a
            // stored string that matches no constant makes valueOf throw IllegalArgumentException.
            emptyContentType = MainScreenActivity.EmptyContentType.valueOf(getString(empty_type, MainScreenActivity.EmptyContentType.TRIPS.toString()))
        }
        contentTv = requireView().findViewById(R.id.content_tv)

        swipeContainer = requireView().findViewById(R.id.swipeContainer)

        // Pull-to-refresh reloads the trip-related cache and the courses cache; the spinner keeps
        // spinning until onCacheUpdated or onPause turns it off.
        swipeContainer.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshTripRelatedCache(true)
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES)
        }
    }

    override fun onResume() {
        super.onResume()
        CachePolicyManager.getInstance().registerCacheListener(cacheUpdateCallBackList, this)
        // TRIPS and TRENDS each get their own message and title; any other type leaves the text
        // and title as they are.
        when(emptyContentType){
            MainScreenActivity.EmptyContentType.TRIPS -> {
                with(myActivity!!){
                    hideRedBar()
                    contentTv.text = MentorValues.getString(R.string.no_trips_trips)
                    aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =  View.GONE
                    aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility =  View.VISIBLE
                    this@EmptyContentFragment.setTitle(MentorValues.getString(R.string.trips))
                }
            }
            MainScreenActivity.EmptyContentType.TRENDS -> {
                with(myActivity!!){
                    hideRedBar()
                    contentTv.text = MentorValues.getString(R.string.no_trips_trends)
                    aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =  View.GONE
                    aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility =  View.VISIBLE
                    this@EmptyContentFragment.setTitle(MentorValues.getString(R.string.trends))
                }
            }
            else -> {

            }
        }
        // This runs for every content type, including the empty else branch.
        myActivity!!.aboveToolbar!!.findViewById<Button>(R.id.feedback_button).visibility = View.GONE

    }

    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this)
        // Clearing the spinner on pause keeps it from staying visible once updates stop arriving,
        // because the listener has just been unregistered.
        swipeContainer.isRefreshing = false
    }

    override fun onCacheUpdated() {
        try{
            // Any exception from touching the view, such as the lateinit field not yet being set,
            // is logged instead of thrown.
            swipeContainer.isRefreshing = false
        }catch (e : Exception){
            logger.error("On Cache update , " + e.localizedMessage)
        }
    }
    companion object {
        const val empty_type = "empty_type"

        /**
         * The type is stored by its enum name, e.g. TRENDS becomes "TRENDS", which valueOf turns
         * back into TRENDS in onActivityCreated.
         */
        fun newInstance(type: MainScreenActivity.EmptyContentType): EmptyContentFragment {
            val myFragment = EmptyContentFragment()
            val args = Bundle()
            args.putString(empty_type, type.toString())
            myFragment.arguments = args
            return myFragment
        }
    }
}
