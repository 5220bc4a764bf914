/*
 * Wraps UserInformation in a TypeToken for Gson's type-based calls.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.UserInformation
import com.google.gson.reflect.TypeToken

internal class UserInformationTypeToken : TypeToken<UserInformation>()
