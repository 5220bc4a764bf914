/*
 * Keeps List<Circle> at runtime so Gson can deserialize a list of circles.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.Circle
import com.google.gson.reflect.TypeToken

internal class CircleListTypeToken : TypeToken<List<Circle>>()
