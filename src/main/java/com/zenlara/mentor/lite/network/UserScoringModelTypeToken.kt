/*
 * Gson type token for UserScoringModel, constructible only inside this module.
 */
package com.zenlara.mentor.lite.network

import com.zenlara.mentor.lite.network.model.liteMode.UserScoringModel

class UserScoringModelTypeToken internal constructor() :
    com.google.gson.reflect.TypeToken<UserScoringModel>()
