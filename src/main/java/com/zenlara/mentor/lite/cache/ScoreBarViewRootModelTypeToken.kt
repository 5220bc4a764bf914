/*
 * Wraps ScoreBarViewRootModel in a TypeToken for Gson's type-based calls.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.liteMode.ScoreBarViewRootModel
import com.google.gson.reflect.TypeToken

internal class ScoreBarViewRootModelTypeToken : TypeToken<ScoreBarViewRootModel>()
