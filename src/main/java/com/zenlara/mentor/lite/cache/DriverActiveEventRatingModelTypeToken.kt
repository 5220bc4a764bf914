/*
 * Wraps DriverActiveEventRatingModel in a TypeToken so it can be handed to Gson as a Type.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingModel
import com.google.gson.reflect.TypeToken

internal class DriverActiveEventRatingModelTypeToken : TypeToken<DriverActiveEventRatingModel>()
