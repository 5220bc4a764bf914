/*
 * Keeps Map<String, CircleDirectMessageCountMap> at runtime so Gson can rebuild the map's typed
 * values.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.CircleDirectMessageCountMap
import com.google.gson.reflect.TypeToken

internal class CircleDirectMessageCountMapTypeToken : TypeToken<Map<String, CircleDirectMessageCountMap>>()
