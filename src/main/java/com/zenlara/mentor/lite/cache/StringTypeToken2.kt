/*
 * A second, separate token carrying the same String type for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.reflect.TypeToken

internal class StringTypeToken2 : TypeToken<String>()
