/*
 * Keeps Map<String, Circle> at runtime so Gson builds Circle values, not generic maps.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.Circle
import com.google.gson.reflect.TypeToken

internal class CircleMapTypeToken : TypeToken<Map<String, Circle>>()
