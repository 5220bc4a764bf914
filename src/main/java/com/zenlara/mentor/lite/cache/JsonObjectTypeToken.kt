/*
 * Wraps Gson's JsonObject in a TypeToken for type-based fromJson calls.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

internal class JsonObjectTypeToken : TypeToken<JsonObject>()
