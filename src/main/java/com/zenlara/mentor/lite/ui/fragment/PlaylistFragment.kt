/*
 * Shows the user's courses in a list split into two tabs: courses with no completion date and
 * courses that have one. Course data comes from SessionManager into myCourses.
 * updatePlaylistFromCourses filters it into mCourseList, which is the list handed to
 * CourseAdapter, so every refilter is followed by notifyDataSetChanged once the adapter exists.
 * While registered with CachePolicyManager for COURSES, cache changes arrive through
 * onCacheUpdated. Tapping a course opens a web view activity, and its result triggers a reload
 * plus a detach and attach that rebuilds this fragment's views.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheField
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheUpdateListener
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.ModuleWebViewActivity
import com.zenlara.mentor.lite.ui.adapter.CourseAdapter
import com.zenlara.mentor.lite.util.MentorValues

import java.util.ArrayList

import org.apache.log4j.Logger

class PlaylistFragment : MainFragment(), CacheUpdateListener, PresentCourseCallBack
{
    val log = Logger.getLogger("PlaylistFragment")

    companion object
    {
        fun newInstance(): PlaylistFragment
        {
            return PlaylistFragment()
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mProgressLayout: View
    private lateinit var newCourseTab: View
    private lateinit var retakeCourseTab: View
    private lateinit var newCourseTv: TextView
    private lateinit var retakeCourseTv: TextView
    private lateinit var newCourseIndicator: View
    private lateinit var retakeCourseIndicator: View
    private lateinit var noCompletedCourseText: TextView

    private var mAdapter: CourseAdapter? = null

    enum class TAB
    {
        NEW_COURSE,
        RETAKE_COURSE
    }

    // Request code shared by startCourse and onActivityResult; only the match between the two
    // matters, not the value itself.
    private val FINISH_COURSE_RESULT = 1212
    private var currentTab = TAB.NEW_COURSE
    // The same instance is passed to CourseAdapter, and it is only cleared and refilled in place,
    // never reassigned.
    private var mCourseList: MutableList<Course> = ArrayList()
    // Unfiltered courses as last read from SessionManager; a null value leaves the playlist empty.
    private var myCourses: List<Course>? = ArrayList()

    // A null course is ignored; otherwise the Course goes into the intent under the key "class",
    // so it must be a type putExtra accepts.
    override fun startCourse(course: Course?)
    {
        if (course != null)
        {
            val intent = Intent(context, ModuleWebViewActivity::class.java)
            intent.putExtra("class", course)

            startActivityForResult(intent, FINISH_COURSE_RESULT)
        }
    }

    // Nothing comes from the callback itself; the courses are re-read from SessionManager and
    // filtered again for the current tab.
    override fun onCacheUpdated()
    {
        myCourses = SessionManager.getInstance().courses
        updatePlaylistFromCourses()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither the result code nor the data is checked, so any return from the course screen
        // reloads the list.
        if (requestCode == FINISH_COURSE_RESULT)
        {
            onCacheUpdated()
            // Re-attach this fragment so its views are rebuilt
            if (fragmentManager != null)
            {
                val ft =
                    requireFragmentManager().beginTransaction()
                // With reordering disabled, the detach and attach below run as separate steps
                // instead of cancelling each other out, so the view is actually recreated.
                if (Build.VERSION.SDK_INT >= 26) ft.setReorderingAllowed(false)
                ft.detach(this).attach(this).commit()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        log.info("Cache Policy, PlaylistFragment registerCacheListener: " + CacheField.COURSES)
        CachePolicyManager.getInstance().registerCacheListener(CacheField.COURSES, this)

        setTitle(MentorValues.getString(R.string.playlist))
        initViewResources()
        initInteraction()
        myCourses = SessionManager.getInstance().courses
        updatePlaylistFromCourses()

        // The adapter is built only while the fragment is attached, because activity!! would throw
        // otherwise.
        if (isAdded)
        {
            mAdapter = CourseAdapter(activity!!, mCourseList, this)
            mRecyclerView.adapter = mAdapter
        }
    }

    private fun initViewResources()
    {
        mProgressLayout = requireView().findViewById(R.id.progress_bar)
        mRecyclerView = requireView().findViewById(R.id.playlist_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        newCourseTab = requireView().findViewById(R.id.new_course_tab)
        retakeCourseTab = requireView().findViewById(R.id.retake_course_tab)
        newCourseTv = requireView().findViewById(R.id.new_course_tv)
        retakeCourseTv = requireView().findViewById(R.id.retake_course_tv)
        newCourseIndicator = requireView().findViewById(R.id.new_course_indicator)
        retakeCourseIndicator = requireView().findViewById(R.id.retake_indicator)
        noCompletedCourseText = requireView().findViewById(R.id.no_complete_course_text)
        // This must stay after every findViewById above, since updateTab filters the list and
        // touches the lateinit list and empty-text views. mAdapter is still null at this point, so
        // no notify happens.
        updateTab()
    }

    private fun initInteraction()
    {
        // Each tab only switches currentTab; updateTab then restyles both tabs and refilters.
        newCourseTab!!.setOnClickListener {
            currentTab = TAB.NEW_COURSE
            updateTab()
        }
        retakeCourseTab!!.setOnClickListener {
            currentTab = TAB.RETAKE_COURSE
            updateTab()
        }

    }

    // The selected tab's label turns blue and its indicator shows, while the other tab's indicator
    // becomes INVISIBLE, so the layout keeps its space.
    private fun updateTab()
    {
        if (currentTab == TAB.RETAKE_COURSE)
        {
            retakeCourseTv!!.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            retakeCourseIndicator!!.visibility = View.VISIBLE

            newCourseTv!!.setTextColor(MentorValues.getColor(R.color.main_text_color))
            newCourseIndicator!!.visibility = View.INVISIBLE

            EventTracker.trackFirebaseEvent("Playlist_New")

        }
        else
        {
            newCourseTv!!.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            newCourseIndicator!!.visibility = View.VISIBLE

            retakeCourseTv!!.setTextColor(MentorValues.getColor(R.color.main_text_color))
            retakeCourseIndicator!!.visibility = View.INVISIBLE

            EventTracker.trackFirebaseEvent("Playlist_Completed")
        }
        updatePlaylistFromCourses()
        mAdapter?.notifyDataSetChanged()

    }

    // For example, if three courses are loaded and only one has completedOn set, the NEW_COURSE
    // tab lists two and the RETAKE_COURSE tab lists one, keeping the order from SessionManager.
    private fun updatePlaylistFromCourses()
    {
        mCourseList.clear()
        if (myCourses != null)
        {
            for (course in myCourses!!)
            {
                // completedOn is either null or not, so a course passes at most one of these two
                // checks.
                if (course.completedOn != null && currentTab == TAB.RETAKE_COURSE)
                {
                    mCourseList.add(course)
                }
                if (course.completedOn == null && currentTab == TAB.NEW_COURSE)
                {
                    mCourseList.add(course)
                }
            }
        }
        val isEmpty = mCourseList.isEmpty()
        // An empty result hides the list and shows a message that depends on the tab: one for no
        // completed modules, another for no assigned courses.
        if (isEmpty)
        {
            mRecyclerView.visibility = View.GONE
            noCompletedCourseText.visibility = View.VISIBLE
            if (currentTab == TAB.RETAKE_COURSE)
            {
                noCompletedCourseText.text = MentorValues.getString(R.string.you_not_completed_any_module)
            }
            else
            {
                noCompletedCourseText.text = MentorValues.getString(R.string.no_assigned_courses)
            }
        }
        else
        {
            mRecyclerView.visibility = View.VISIBLE
            noCompletedCourseText.visibility = View.GONE
        }
    }

    override fun onResume()
    {
        super.onResume()
        // onPause unregisters the COURSES listener, so it is registered again on every return.
        CachePolicyManager.getInstance().registerCacheListener(CacheField.COURSES, this)
        // The playlist screen is locked to portrait whenever it resumes.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        MoreFragment.setCount(0)

        // Hide the back/done buttons and show the main toolbar
        (myActivity as MainScreenActivity).aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button).visibility =
            View.GONE
        (myActivity as MainScreenActivity).aboveToolbar!!.findViewById<TextView>(R.id.left_done_text).visibility =
            View.GONE
        (myActivity as MainScreenActivity).mainToolbarArea!!.visibility = View.VISIBLE
        (myActivity as MainScreenActivity).aboveToolbar!!.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        // Setting the status bar color needs API 21 or higher, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            requireActivity().window.statusBarColor = (MentorValues.getColor(R.color.above_toolbar_color))
        }
        (myActivity as MainScreenActivity).aboveToolbar!!.isClickable = false
    }

    override fun onPause()
    {
        super.onPause()
        // Paired with the registration in onResume, so no COURSES updates reach this fragment
        // while it is paused.
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CacheField.COURSES, this)
    }

    override fun getLayoutId(): Int
    {
        return R.layout.fragment_playlist
    }
}
