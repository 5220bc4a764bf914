@file:JvmName("UtilKt")

package com.zenlara.mentor.lite.util

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads the stream to its end and returns its text, "" for null input, or the error text if
 * reading throws.
 */
fun InputStream?.convertToString():String{
    this?.let { inputStream ->
        try {
            val buffReader = BufferedReader(InputStreamReader(inputStream))
            return buffReader.readText()
        } catch (e: Exception) {
            return "Error in Stream: ${e.localizedMessage}"
        }
    }
    return ""
}
