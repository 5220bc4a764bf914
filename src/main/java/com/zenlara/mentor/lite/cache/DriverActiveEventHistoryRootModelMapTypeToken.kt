/*
 * Public, unlike its neighbours; keeps Map<String, DriverActiveEventHistoryRootModel> at runtime
 * for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel
import com.google.gson.reflect.TypeToken

class DriverActiveEventHistoryRootModelMapTypeToken : TypeToken<Map<String, DriverActiveEventHistoryRootModel>>()
