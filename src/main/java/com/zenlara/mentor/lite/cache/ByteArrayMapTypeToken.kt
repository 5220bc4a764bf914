/*
 * Keeps the full Map<String, ByteArray> type at runtime so Gson can use it despite generic
 * erasure.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class ByteArrayMapTypeToken : TypeToken<Map<String, ByteArray>>()
