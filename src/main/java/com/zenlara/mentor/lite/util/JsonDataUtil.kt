package com.zenlara.mentor.lite.util

/**
 * Serializes cache values to the JSON strings the offline cache stores.
 */
object JsonDataUtil {
    @JvmStatic
    fun getJsonString(value: Any?): String? = if (value == null) null else Util.getJSONString(value)
}
