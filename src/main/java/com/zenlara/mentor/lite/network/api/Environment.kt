/*
 * Holds the base API URL of one backend environment; EnvironmentManager keeps these by index.
 */
package com.zenlara.mentor.lite.network.api

class Environment(val apiUrl: String)
