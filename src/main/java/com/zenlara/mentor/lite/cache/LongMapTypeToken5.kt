/*
 * A fifth, separate token carrying the same Map<String, Long> type for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class LongMapTypeToken5 : TypeToken<Map<String, Long>>()
