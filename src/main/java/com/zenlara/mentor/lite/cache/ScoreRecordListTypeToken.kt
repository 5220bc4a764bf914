/*
 * Keeps List<ScoreRecord> at runtime so Gson can deserialize a list of records.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.model.ScoreRecord
import com.google.gson.reflect.TypeToken

internal class ScoreRecordListTypeToken : TypeToken<List<ScoreRecord>>()
