/*
 * Keeps Map<String, CoachingSessionDriverIndexEventRootModel> at runtime so Gson can deserialize
 * each typed value.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.google.gson.reflect.TypeToken

internal class CoachingSessionDriverIndexEventRootModelMapTypeToken : TypeToken<Map<String, CoachingSessionDriverIndexEventRootModel>>()
