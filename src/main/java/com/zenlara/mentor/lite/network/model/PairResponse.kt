/*
 * Gson-mapped pairing result that links a user, session and app to a vehicle identified by VIN,
 * along with its type and start time.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that field
 * null.
 */
data class PairResponse(
	@SerializedName("activeFrom")
	var activeFrom: String? = null,
    @SerializedName("app")
	var app: String? = null,
    @SerializedName("id")
	var id: String? = null,
    @SerializedName("sessionId")
	var sessionId: String? = null,
    @SerializedName("type")
	var type: String? = null,
    @SerializedName("userId")
	var userId: String? = null,
    @SerializedName("vehicleIdType")
	var vehicleIdType: String? = null,
    @SerializedName("vin")
	var vin: String? = null
)
