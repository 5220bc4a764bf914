/*
 * Retrofit interface that fetches the driver-index active event summaries for one id,
 * authenticated by an Authorization header.
 */
package com.zenlara.mentor.lite.network.api

import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface CoachingGatewayAccessManager {
    /**
     * The eid argument fills the {pin} path segment, which Retrofit URL-encodes.
     */
    @GET("api/mentor/driverindex/active_event_summary/{pin}")
    fun getActiveEventSummary(
        @Header("Authorization") accessToken: String,
        @Path("pin") eid: String
    ): Call<List<DriverIndexActiveEvent>>
}
