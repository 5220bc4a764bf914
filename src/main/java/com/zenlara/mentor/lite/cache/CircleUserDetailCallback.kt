/*
 * Retrofit callback that merges a fetched CircleUser's stats, scores, previous scores and playlist
 * summary into the matching member of a circle held by CacheHelper, then writes that circle data
 * back. Predefined circles are found in the predefined circle list and matched on the
 * constructor's currentUserId, while other circles are read with getCircleDetail and matched on
 * the response's userId. The NetworkTaskCallback is told of completion or failure only while
 * CacheHelper.isUiVisible is true, but the cache is updated either way.
 */
package com.zenlara.mentor.lite.cache

import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.lite.util.CircleUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

internal class CircleUserDetailCallback(private val currentCircleId: String,
                                        private val helper: CacheHelper,
                                        private val currentUserId: String, private val callBack: NetworkTaskCallback) : Callback<CircleUser> {

    override fun onResponse(call: Call<CircleUser>, response: Response<CircleUser>) {
        if (response.isSuccessful) {
            val user = response.body()
            // A successful response whose body or userId is null skips the cache update but still
            // reports completion below.
            if (user?.userId != null) {
                if (CircleUtil.isPredefinedCircle(currentCircleId)) {
                    val circles = helper.getPredefinedCircle()
                    var predefinedCircles: MutableList<Circle>? = null
                    if (circles != null)
                        // The copy is what gets passed to setPredefinedCircleList; the edits land
                        // on the Circle and user objects inside it.
                        predefinedCircles = circles.toMutableList()
                    if (predefinedCircles != null) for (circle in predefinedCircles) {
                        if (circle.id == currentCircleId && circle.users != null) {
                            for (user2 in circle.users!!) {
                                // Case-sensitive match, since ignoreCase is false; only the first
                                // matching member is updated.
                                if (user2.userId.equals(currentUserId, false)) {
                                    user2.stats = user.stats
                                    user2.scores = user.scores
                                    user2.previousScores = user.previousScores
                                    user2.playlistSummary = user.playlistSummary
                                    break
                                }
                            }
                        }
                    }
                    if (predefinedCircles != null) helper.setPredefinedCircleList(predefinedCircles)
                    // Set on every successful predefined-circle response, even when no cached list
                    // existed.
                    SessionManager.instance.lastCoachingUpdateTimeStamp = Date().time
                } else {
                    val circle = helper.getCircleDetail(currentCircleId)
                    if (circle != null) {
                        // A circle with null users is still written back, unchanged.
                        for (user2 in circle.users.orEmpty()) {
                            if (user2.userId.equals(user.userId!!, false)) {
                                user2.stats = user.stats
                                user2.scores = user.scores
                                user2.previousScores = user.previousScores
                                user2.playlistSummary = user.playlistSummary
                                break
                            }
                        }
                        helper.setCircleDetail(currentCircleId, circle)
                    }
                }
            }
            if (CacheHelper.isUiVisible) {
                callBack.onTaskComplete()
            }
        } else {
            // HTTP errors go to SessionManager first, then the UI is told of the failure.
            SessionManager.instance.handleRetrofitErrors(response.raw(), response.code())
            if (CacheHelper.isUiVisible) {
                callBack.onTaskFailed()
            }
        }
    }

    /**
     * Transport failures leave the cache untouched and bypass SessionManager's error handling.
     */
    override fun onFailure(call: Call<CircleUser>, t: Throwable) {
        if (CacheHelper.isUiVisible) {
            callBack.onTaskFailed()
        }
    }

}
