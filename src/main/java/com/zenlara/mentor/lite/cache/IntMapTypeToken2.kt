/*
 * A second, separate token carrying the same Map<String, Int> type for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class IntMapTypeToken2 : TypeToken<Map<String, Int>>()
