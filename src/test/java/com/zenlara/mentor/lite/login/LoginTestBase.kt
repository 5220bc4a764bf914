package com.zenlara.mentor.lite.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Drives the app the way Android would: each screen is created from the intent the previous one
 * started.
 */
abstract class LoginTestBase : AppTest() {

    /** Waits until the app starts an activity matching the condition; earlier starts are dropped. */
    fun awaitStarted(condition: (Intent) -> Boolean): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        try {
            waitFor {
                while (found == null) {
                    val next = app.nextStartedActivity ?: break
                    if (condition(next)) found = next
                }
                found != null
            }
        } catch (e: IllegalStateException) {
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            throw AssertionError("Not started; last alert: " + alert?.let { shadowOf(it).message }, e)
        }
        return found!!
    }

    fun awaitStarted(screen: Class<out Activity>): Intent = awaitStarted { it.component?.className == screen.name }

    /** Creates and shows the activity the intent names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Waits for the app to start the screen, then opens it. */
    fun <T : Activity> openNext(screen: Class<T>): T = open(awaitStarted(screen))

    /** The app as it starts from the launcher icon. */
    fun startApp() {
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
    }

    fun loginScreen(): LoginActivity {
        startApp()
        return openNext(LoginActivity::class.java)
    }

    fun typeAndSignIn(login: LoginActivity, user: String, password: String) {
        login.findViewById<EditText>(R.id.email_input).setText(user)
        login.findViewById<EditText>(R.id.password_input).setText(password)
        click(login, R.id.sign_in_button)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        waitFor { true }
    }

    /** The message of the last alert the app showed, once it is no progress dialog. */
    fun alertMessage(): String {
        var message: CharSequence? = null
        waitFor {
            val dialog: AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
            message = if (dialog == null || dialog is android.app.ProgressDialog || !dialog.isShowing) null else shadowOf(dialog).message
            message != null
        }
        return message.toString()
    }

    fun pressAlertOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    /** Marks the quick tour as seen, as a returning user has it. */
    fun tourSeen() {
        SessionManager.getInstance().setQuickTourIndex(99)
    }

    fun signedIn(): Boolean = !SessionManager.getInstance().shouldLogout()
}
