/*
 * Pairs a success flag with a content string; both stay mutable.
 */
package com.zenlara.mentor.lite.network.model

class NetworkResponseStatus(var isSuccessStatus: Boolean, var content: String)
