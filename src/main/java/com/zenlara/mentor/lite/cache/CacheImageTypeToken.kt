/*
 * Wraps ByteArray in a TypeToken so it can be passed to Gson as a Type.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class CacheImageTypeToken : TypeToken<ByteArray>()
