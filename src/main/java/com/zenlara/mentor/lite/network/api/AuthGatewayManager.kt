/*
 * Retrofit interface for the authentication endpoints: email, phone and SSO login, SMS code send,
 * verify and resend, setting a phone password, password reset and session expiry. Each method
 * returns an unexecuted Call, so the caller chooses synchronous or asynchronous execution. The
 * relative paths resolve against the Retrofit base URL, and the bodies are converted by whatever
 * converter that Retrofit instance uses.
 */
package com.zenlara.mentor.lite.network.api

import com.zenlara.mentor.lite.network.model.AuthResponse
import com.zenlara.mentor.lite.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.lite.network.model.EmailLoginRequest
import com.zenlara.mentor.lite.network.model.PasswordResetBody
import com.zenlara.mentor.lite.network.model.PhoneLoginBody
import com.zenlara.mentor.lite.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.lite.network.model.SSOLoginBody
import com.zenlara.mentor.lite.network.model.VerifySmsRequest
import com.zenlara.mentor.lite.network.model.smsModel.SmsAuthenticationResponse
import com.zenlara.mentor.lite.network.model.smsModel.SmsResendCodeBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthGatewayManager {
    @POST("api/v1/auth")
    fun authorizeEmail(@Body emailLoginRequest: EmailLoginRequest): Call<AuthResponse>

    @POST("api/v1/auth_phone")
    fun authorizePhone(@Body phoneLoginBody: PhoneLoginBody): Call<AuthResponse>

    /**
     * This is a GET with the phone number as the "phone" query parameter, so the number is part of
     * the request URL.
     */
    @GET("api/v1/resetPassword")
    fun sendSmsMessage(@Query("phone") phoneNumber: String): Call<SmsAuthenticationResponse>

    @POST("api/v1/verifyTotem")
    fun verifySms(@Body verifySmsRequest: VerifySmsRequest): Call<SmsAuthenticationResponse>

    @POST("api/v1/set_mobile_password")
    fun resetPhoneLoggingPassword(@Body changePhonePasswordRequest: ChangePhonePasswordRequest): Call<SmsAuthenticationResponse>

    /**
     * Returns a raw ResponseBody, so the caller reads or closes the body itself instead of getting
     * a converted model.
     */
    @POST("api/v1/resetPassword")
    fun resetPassword(@Body passwordResetBody: PasswordResetBody): Call<ResponseBody>

    /**
     * The only call here with an Authorization header. The value is sent as given, so the caller
     * supplies any scheme prefix.
     */
    @POST("api/v1/sessions/expire")
    fun invalidatedAccessToken(
        @Header("Authorization") accessToken: String,
        @Body removeAccessTokenBody: RemoveAccessTokenBody
    ): Call<ResponseBody>

    @POST("api/v1/totemVerification")
    fun resendSms(@Body smsResendCodeBody: SmsResendCodeBody): Call<SmsAuthenticationResponse>

    /**
     * Unlike the other endpoints, this one is under api/v2.
     */
    @POST("api/v2/auth_sso_token")
    fun ssoLogin(@Body ssoLoginBody: SSOLoginBody): Call<AuthResponse>
}
