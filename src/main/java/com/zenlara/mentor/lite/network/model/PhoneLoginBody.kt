/*
 * Login request sent as JSON with password, mobile number and client id, all required and
 * non-null.
 */
package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

data class PhoneLoginBody(
	@SerializedName("password")
	val password: String,

	@SerializedName("mobileNumber")
	val mobileNumber: String,

	@SerializedName("clientId")
	val clientId: String
) {
	/**
	 * Replaces the password with asterisks so logging this body never shows it; the other two
	 * fields print unchanged.
	 */
	override fun toString(): String {
		return "PhoneLoginBody(password='***', mobileNumber='$mobileNumber', clientId='$clientId')"
	}
}
