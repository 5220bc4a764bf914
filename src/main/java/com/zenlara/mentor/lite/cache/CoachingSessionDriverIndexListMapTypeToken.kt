/*
 * Keeps Map<String, List<CoachingSessionDriverIndexModel>> at runtime, including the nested list
 * element type, for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.google.gson.reflect.TypeToken

internal class CoachingSessionDriverIndexListMapTypeToken : TypeToken<Map<String, List<CoachingSessionDriverIndexModel>>>()
