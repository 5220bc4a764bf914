/*
 * Wraps String in a TypeToken for Gson's type-based fromJson calls.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class StringTypeToken : TypeToken<String>()
