/*
 * Keeps Map<String, Long> at runtime so Gson reads the values as longs.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class LongMapTypeToken : TypeToken<Map<String, Long>>()
