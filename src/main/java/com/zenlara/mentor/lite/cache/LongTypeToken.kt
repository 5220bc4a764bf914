/*
 * Wraps Long in a TypeToken so Gson can read a single long value.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class LongTypeToken : TypeToken<Long>()
