/*
 * A second, separate token carrying the same List<Circle> type to Gson.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.Circle
import com.google.gson.reflect.TypeToken

internal class CircleListTypeToken2 : TypeToken<List<Circle>>()
