/*
 * Keeps Map<String, DriverIndexHistory> at runtime so Gson builds typed values.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.DriverIndexHistory
import com.google.gson.reflect.TypeToken

internal class DriverIndexHistoryMapTypeToken : TypeToken<Map<String, DriverIndexHistory>>()
