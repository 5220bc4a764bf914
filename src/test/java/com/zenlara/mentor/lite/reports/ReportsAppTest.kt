package com.zenlara.mentor.lite.reports

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The reports as the More tab opens them: the main screen is paused while a report screen is
 * open and resumed when it closes, as Android would.
 */
abstract class ReportsAppTest : AppTest() {
    lateinit var main: ActivityController<MainScreenActivity>

    fun openMoreTab() {
        signIn()
        main = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        main.get().findViewById<View>(R.id.more_view).performClick()
        waitFor { main.get().findViewById<View>(R.id.report_an_incident) != null }
    }

    /** Taps a More tab row and opens the screen it starts. */
    fun <T : Activity> openFromMore(row: Int, type: Class<T>): ActivityController<T> {
        main.get().findViewById<View>(row).performClick()
        val screen = Robolectric.buildActivity(type, nextStarted(main.get()))
        main.pause()
        return screen.setup()
    }

    /** Back on the More tab once the screen has closed. */
    fun backToMore(screen: ActivityController<*>) {
        waitFor { screen.get().isFinishing }
        screen.pause().stop().destroy()
        main.resume()
        waitFor { true }
    }

    fun inProgressShown(): Boolean =
        main.get().findViewById<View>(R.id.incident_report_in_progress).visibility == View.VISIBLE

    fun dialogMessage(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let {
        org.robolectric.Shadows.shadowOf(it).message?.toString()
    }

    fun answerDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        waitFor { true }
    }
}
