/*
 * Keeps Map<String, Int> at runtime so Gson reads the values as integers.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class IntMapTypeToken : TypeToken<Map<String, Int>>()
