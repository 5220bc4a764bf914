/*
 * Declares two callbacks for a close option: the user already received a call, or retry the SOS
 * call.
 */
package com.zenlara.mentor.lite.ui.fragment

interface BoschCloseOptionCallbacks {
    fun userAlreadyReceivedCall()
    fun trySosCallAgain()
}
