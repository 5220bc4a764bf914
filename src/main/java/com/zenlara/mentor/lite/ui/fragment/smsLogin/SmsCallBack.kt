/*
 * The contract a host activity fulfils so the SMS fragments can read input, show dialogs, switch
 * steps and toggle the shared bottom button.
 */
package com.zenlara.mentor.lite.ui.fragment.smsLogin

/**
 * What the SMS sign-in and password-reset fragments ask their host activity to do.
 */
interface SmsCallBack {
    /**
     * A null number makes SmsInputFragment skip the resend request.
     */
    fun getPhoneNumber(): String?

    fun getVerificationCode(): String?

    fun displayDialog(title: String?, message: String?)

    fun displayDialog(message: String?)

    fun displayDialogFinish(title: String?, message: String?)

    fun displayDialogBackToScreen(title: String?, message: String?, screen: String?)

    fun displayProgressDialog()

    fun dismissProgressDialog()

    fun showCheckingVerificationCodeFragment(phoneNumber: String?)

    fun showResetPasswordFragment(phoneNumber: String?)

    fun disableBottomButton()

    fun enableBottomButton()
}
