/*
 * Keeps List<Course> at runtime so Gson can deserialize a list of courses.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.Course
import com.google.gson.reflect.TypeToken

internal class CourseListTypeToken : TypeToken<List<Course>>()
