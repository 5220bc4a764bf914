package com.zenlara.mentor.lite.network.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user from api/v1/me: company code and employee number, used in the consent calls.
 */
data class UserInformation(
    @SerializedName("companyCode")
    var companyCode: String? = null,
    @SerializedName("employeeNumber")
    var employeeNumber: String? = null
)
