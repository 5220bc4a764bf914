/*
 * Covers both password resets from the login screen. The email path checks the alert, the server's
 * reset record and that the result fills the login email; the SMS path walks one activity through
 * country, number, code and new password, recreating it midway.
 */
package com.zenlara.mentor.lite.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.ResetPasswordActivity
import com.zenlara.mentor.lite.ui.activity.SmsResetPasswordActivity
import com.zenlara.mentor.lite.util.MentorValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ResetPasswordTest : LoginTestBase() {

    @Test
    fun resetByEmailSendsTheLinkAndFillsTheSignInForm() {
        val login = loginScreen()
        click(login, R.id.setup_password)
        val started = awaitStarted(ResetPasswordActivity::class.java)
        // The started intent is kept because receiveResult below must be given the same intent the
        // login screen started.
        val reset = open<ResetPasswordActivity>(started)
        reset.findViewById<EditText>(R.id.email_input).setText(DRIVER_EMAIL)
        click(reset, R.id.reset_button)
        assertEquals(MentorValues.getString(R.string.sign_in_reset_link), alertMessage())
        pressAlertOk()

        assertEquals(DRIVER_EMAIL, server.store().records("passwordResets").single().get("email").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(reset).resultCode)
        // The two activities are built separately, so the reset screen's result code and intent
        // are handed to the login screen by hand.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(reset).resultIntent)
        assertEquals(DRIVER_EMAIL, login.findViewById<EditText>(R.id.email_input).text.toString())
    }

    @Test
    fun resetBySmsWithTheCodeTheServerSent() {
        val login = loginScreen()
        click(login, R.id.phone_icon)
        click(login, R.id.setup_password)
        val screen = Robolectric.buildActivity(SmsResetPasswordActivity::class.java, awaitStarted(SmsResetPasswordActivity::class.java)).setup()
        var reset = screen.get()
        PhoneSignInTest.pickCountry(reset.findViewById(R.id.country_list), "United States")
        click(reset, R.id.sms_button)

        enter(reset, "5555550101")
        // The resend link turning visible marks that the code step is showing and a code has been
        // sent.
        waitFor { reset.findViewById<View>(R.id.sms_resend_code)?.visibility == View.VISIBLE }
        // Turning the device keeps the step and the number that the code went to.
        reset = screen.recreate().get()
        // lastSmsCode reads the code the test server sent to DRIVER_PHONE, which is the number
        // typed above with the +1 country code.
        enter(reset, server.store().lastSmsCode(DRIVER_PHONE))
        waitFor { reset.findViewById<View>(R.id.sms_input_confirmation)?.visibility == View.VISIBLE }
        // The confirmation field is filled directly, while enter fills the other field with the
        // same password before pressing the button.
        reset.findViewById<EditText>(R.id.sms_input_confirmation).setText("Renewed#2026")
        enter(reset, "Renewed#2026")

        assertEquals(MentorValues.getString(R.string.sms_password_reset_done), alertMessage())
        pressAlertOk()
        assertTrue(reset.isFinishing)
        assertEquals("Renewed#2026", server.store().user(DRIVER_PHONE).get("password").asString)
    }

    /** Types into the current step's field and presses the bottom button. */
    private fun enter(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.sms_input).setText(text)
        click(activity, R.id.sms_button)
    }

    companion object {
        const val DRIVER_PHONE = "+15555550101"
    }
}
