/*
 * Wraps DriverGroupIndex in a TypeToken for Gson's type-based calls.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.DriverGroupIndex
import com.google.gson.reflect.TypeToken

internal class DriverGroupIndexTypeToken : TypeToken<DriverGroupIndex>()
