/*
 * Callback for passing a login email or phone number and its kind to the host.
 */
package com.zenlara.mentor.lite.ui.fragment

interface LoginCallbacks {

    fun startLaunchActivity(emailOrPhone : String, isEmail : Boolean)
}
