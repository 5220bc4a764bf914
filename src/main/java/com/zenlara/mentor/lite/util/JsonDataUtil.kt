package com.zenlara.mentor.lite.util

import com.google.gson.Gson

/**
 * Serializes cache values to the JSON strings the offline cache stores.
 */
object JsonDataUtil {
    private val gson = Gson()

    @JvmStatic
    fun getJsonString(value: Any?): String? = if (value == null) null else gson.toJson(value)
}
