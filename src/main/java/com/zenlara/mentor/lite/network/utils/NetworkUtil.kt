package com.zenlara.mentor.lite.network.utils

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.network.model.ErrorResponse
import okhttp3.ResponseBody
import org.apache.log4j.Logger

/**
 * Connectivity check and the readers of a failed response's error body. An error body can be read
 * only once, so each caller reads it through one of these.
 */
object NetworkUtil {
    private val log = Logger.getLogger(NetworkUtil::class.java.simpleName)

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = EdMentorApp.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnectedOrConnecting == true
    }

    /**
     * The body's "message" field when it is JSON that has one, else the body's text.
     */
    @JvmStatic
    fun extractErrorMessage(errorBody: ResponseBody?): String {
        val text = extractErrorMessageJson(errorBody)
        return try {
            val json = JsonParser.parseString(text)
            if (json.isJsonObject && json.asJsonObject.has("message")) json.asJsonObject.get("message").asString else text
        } catch (e: Exception) {
            text
        }
    }

    /**
     * The body's text as it came, "" when there is none.
     */
    @JvmStatic
    fun extractErrorMessageJson(errorBody: ResponseBody?): String {
        return try {
            errorBody?.string() ?: ""
        } catch (e: Exception) {
            log.warn("Failed to read the error body: " + e.localizedMessage)
            ""
        }
    }

    @JvmStatic
    fun getErrorResponse(errorBody: ResponseBody?): ErrorResponse {
        return try {
            Gson().fromJson(extractErrorMessageJson(errorBody), ErrorResponse::class.java) ?: ErrorResponse()
        } catch (e: Exception) {
            ErrorResponse()
        }
    }
}
