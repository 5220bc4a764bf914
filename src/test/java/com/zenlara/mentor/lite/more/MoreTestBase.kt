package com.zenlara.mentor.lite.more

import android.app.Activity
import android.view.View
import android.widget.ListView
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Signs in, opens the main screen and its More tab; each screen after that is created from the
 * intent the one before it started.
 */
abstract class MoreTestBase : AppTest() {

    fun openMore(email: String = DRIVER_EMAIL, password: String = DRIVER_PASSWORD): ActivityController<MainScreenActivity> {
        signIn(email, password)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        main.get().findViewById<View>(R.id.more_view).performClick()
        waitFor { main.get().findViewById<View>(R.id.logout_more) != null }
        return main
    }

    /** Taps the row of a More tab list. */
    fun clickRow(activity: Activity, listId: Int, position: Int) {
        val list = activity.findViewById<ListView>(listId)
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    /** Opens the screen the app started last of this type; earlier starts are dropped. */
    fun <T : Activity> openStarted(screen: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: throw AssertionError("${screen.simpleName} was not started")
            if (intent.component?.className == screen.name) return Robolectric.buildActivity(screen, intent).setup().get()
        }
    }
}
