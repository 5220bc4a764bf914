/*
 * Wraps NoValidLicenseDriverListModel in a TypeToken so it can be handed to Gson as a Type.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.liteMode.NoValidLicenseDriverListModel
import com.google.gson.reflect.TypeToken

internal class NoValidLicenseDriverListModelTypeToken : TypeToken<NoValidLicenseDriverListModel>()
