/*
 * A second, separate token carrying the same Map<String, Long> type for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class LongMapTypeToken2 : TypeToken<Map<String, Long>>()
