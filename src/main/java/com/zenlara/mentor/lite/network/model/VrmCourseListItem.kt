/*
 * Holds one course assignment as a flat row of course, employee and status details.
 */
package com.zenlara.mentor.lite.network.model

/**
 * Every property is a nullable String, even isComplete and due, so readers must parse and
 * null-check them.
 */
data class VrmCourseListItem(
    val assigned: String?,
    val company: String?,
    val course: String?,
    val courseDescription: String?,
    val courseList: String?,
    val courseName: String?,
    val courseStatus: String?,
    val dateDone: String?,
    val due: String?,
    val email: String?,
    val employee: String?,
    val firstName: String?,
    val isComplete: String?,
    val lastCourse: String?,
    val lastName: String?,
    val outcome: String?,
    val userCreated: String?,
    val userStatus: String?,
    val userUpdated: String?
)
