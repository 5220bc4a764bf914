/*
 * Keeps Map<String, List<WorkCircleUserTelematicScoreHistory>> with its nested element type at
 * runtime for Gson.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory
import com.google.gson.reflect.TypeToken

internal class WorkCircleUserTelematicScoreHistoryListMapTypeToken : TypeToken<Map<String, List<WorkCircleUserTelematicScoreHistory>>>()
