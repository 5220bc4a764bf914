/*
 * A second, separate token carrying the same JsonObject type for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

internal class JsonObjectTypeToken2 : TypeToken<JsonObject>()
