package com.zenlara.mentor.lite.network.exception

/**
 * A server answer that is well formed but breaks an app rule. Callers report it as status 400.
 */
class BusinessLogicException : Exception()
