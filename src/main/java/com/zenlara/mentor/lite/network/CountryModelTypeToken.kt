/*
 * Gson type token for CountryModel, constructible only inside this module.
 */
package com.zenlara.mentor.lite.network

import com.zenlara.mentor.lite.network.model.smsModel.CountryModel

class CountryModelTypeToken internal constructor() :
    com.google.gson.reflect.TypeToken<CountryModel>()
