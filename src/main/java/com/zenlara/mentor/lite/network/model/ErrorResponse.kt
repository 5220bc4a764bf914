/*
 * Holds an error code and message as strings, both empty until assigned.
 */
package com.zenlara.mentor.lite.network.model

class ErrorResponse {
    var code: String = ""
    var message: String = ""
}
