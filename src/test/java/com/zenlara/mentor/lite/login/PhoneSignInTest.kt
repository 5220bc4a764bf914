/*
 * Signs in by phone. In phone mode, focusing the number field with no country chosen sends the
 * user to a country list, and the picked dial code must show once the login screen comes back. The
 * login activity is held as its own controller so the test can pause and resume it.
 */
package com.zenlara.mentor.lite.login

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.LoginActivity
import com.zenlara.mentor.lite.ui.activity.SmsCountrySelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PhoneSignInTest : LoginTestBase() {

    @Test
    fun signInWithPhoneAfterPickingTheCountry() {
        startApp()
        // Built by hand rather than with openNext so the controller stays at hand for the pause
        // and resume below.
        val controller = Robolectric.buildActivity(LoginActivity::class.java, awaitStarted(LoginActivity::class.java)).setup()
        val login = controller.get()
        click(login, R.id.phone_icon)
        // With no country chosen yet, the number field sends the user to the country list.
        login.findViewById<EditText>(R.id.ssm_mobile_number).requestFocus()

        val picker = openNext(SmsCountrySelectionActivity::class.java)
        pickCountry(picker.findViewById(R.id.country_list), "United States")
        click(picker, R.id.sms_button)
        assertTrue(picker.isFinishing)
        // The dial code is checked only after the login screen passes through pause and resume, as
        // it would when the picker closes.
        controller.pause().resume()
        assertEquals("+1", login.findViewById<TextView>(R.id.country_code).text.toString())

        login.findViewById<EditText>(R.id.ssm_mobile_number).setText("5555550101")
        login.findViewById<EditText>(R.id.password_input).setText(DRIVER_PASSWORD)
        click(login, R.id.sign_in_button)
        awaitStarted(LaunchActivity::class.java)
        assertEquals("1001", SessionManager.getInstance().userId)
    }

    companion object {
        /** Taps the row that shows the country's name. */
        fun pickCountry(list: RecyclerView, name: String) {
            // Measuring and laying out the list on a 1080 by 5000 area makes the RecyclerView bind
            // rows, since before layout it has no children; only rows that fit are searched.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                if (row.findViewById<TextView>(R.id.country_name).text.toString() == name) {
                    row.performClick()
                    return
                }
            }
            throw AssertionError("No row for $name")
        }
    }
}
