/*
 * Displays a list of Course objects in a RecyclerView, with one course_list_item row for each
 * course. onCreateViewHolder inflates rows using the inflater taken from the activity at
 * construction. onBindViewHolder passes the course at that position to MyViewHolder.bindData,
 * which fills in the category, name and optional completion date. Tapping a row logs an analytics
 * event that depends on whether the course has a completion time, then hands the course to the
 * PresentCourseCallBack supplied by the caller.
 */
package com.zenlara.mentor.lite.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.ui.fragment.PresentCourseCallBack
import com.zenlara.mentor.lite.util.MentorValues
import java.util.Date

/**
 * mCourseList is read directly on every bind and count, so assigning a new list only redraws after
 * the adapter is notified of the change.
 */
class CourseAdapter(mActivity: Activity, internal var mCourseList: List<Course>, val presentCourseCompletedCallBack: PresentCourseCallBack) : androidx.recyclerview.widget.RecyclerView.Adapter<CourseAdapter.MyViewHolder>() {
    private val mInflater: LayoutInflater

    /**
     * The inflater is fetched once from the activity and reused for every row.
     */
    init {
        mInflater = mActivity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        val view = mInflater.inflate(
            R.layout.course_list_item,
            parent,
            false
        )

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val course = mCourseList[position]
        holder.bindData(course)
    }

    override fun getItemCount(): Int {
        return mCourseList.size
    }

    /**
     * Inner class so the row's click listener can reach the adapter's callback through
     * this@CourseAdapter.
     */
    inner class MyViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val courseCategory: TextView
        private val courseDesc: TextView
        private val courseCompletedDate: TextView
        private val courseItem: ConstraintLayout

        /**
         * The views are looked up once per holder and reused across every later bind of a recycled
         * row.
         */
        init {
            this.courseCategory = itemView.findViewById<View>(R.id.course_category) as TextView
            this.courseDesc = itemView.findViewById<View>(R.id.course_desc) as TextView
            this.courseCompletedDate = itemView.findViewById<View>(R.id.course_complete_date) as TextView
            this.courseItem = itemView.findViewById<View>(R.id.course_item) as ConstraintLayout
        }

        fun bindData(course: Course) {
            val courseCategoryValue = course.category
            // A null or empty category both become empty text, so a recycled row never keeps the
            // previous course's category.
            val category = if (courseCategoryValue == null || courseCategoryValue.isEmpty()) "" else courseCategoryValue
            this.courseCategory.text = category
            this.courseDesc.text = course.name
            // The colour is set again on every bind, so a recycled row cannot carry over a colour
            // set elsewhere.
            this.courseDesc.setTextColor(MentorValues.getColor(R.color.main_text_color))

            // completedOn holds milliseconds since the epoch as a string. The "MMM dd, yyyy"
            // pattern gives an abbreviated month, a two-digit day and a four-digit year.
            if(course.completedOn != null)
            {
                val completedOn = java.lang.Long.parseLong(course.completedOn ?: "0L")
                val date = Date(completedOn)
                this.courseCompletedDate.visibility = View.VISIBLE
                this.courseCompletedDate.text = MentorValues.getString(R.string.completed_on) +" "+ DateFormat.format("MMM dd, yyyy", date).toString()
            }
            else
            {
                // GONE rather than INVISIBLE, so a row without a completion takes no space and
                // hides any date left from an earlier bind.
                this.courseCompletedDate.visibility = View.GONE
            }

            // Each bind sets a new listener that replaces the old one, so a click always acts on
            // the course bound last.
            this.courseItem.setOnClickListener { view ->

                if(course.completedOn != null) {
                    // The event name embeds the course name; for example, a completed course named
                    // "Basics" logs "Playlist_Basics_Retake".
                    EventTracker.trackFirebaseEvent("Playlist_"+course.name+"_Retake")
                }
                else {
                    EventTracker.trackFirebaseEvent("Playlist_"+course.name+"_Start")
                }
                this@CourseAdapter.presentCourseCompletedCallBack.startCourse(course)
            }
        }
    }
}
