/*
 * Keeps Map<String, List<DriverIndexActiveEvent>> with its nested element type at runtime for
 * Gson.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.google.gson.reflect.TypeToken

internal class DriverIndexActiveEventListMapTypeToken : TypeToken<Map<String, List<DriverIndexActiveEvent>>>()
