/*
 * Declares a single callback used to start a given Course.
 */
package com.zenlara.mentor.lite.ui.fragment;

import com.zenlara.mentor.lite.network.model.Course;

public interface PresentCourseCallBack {
    void startCourse(Course course);
}
