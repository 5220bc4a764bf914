package com.zenlara.mentor.lite.tabs

import android.view.View
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberProgressBar
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The main screen as the app opens it after signing in, once the dashboard has drawn the scores
 * the server sent.
 */
abstract class TabsAppTest : AppTest() {

    /** The main screen's lifecycle, to pause and resume it as another screen covers it. */
    lateinit var mainScreen: ActivityController<MainScreenActivity>

    fun openMain(email: String = DRIVER_EMAIL, password: String = DRIVER_PASSWORD): MainScreenActivity {
        signIn(email, password)
        mainScreen = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        val main = mainScreen.get()
        val notAvailable = main.getString(R.string.not_available)
        waitFor { bar(main, R.id.you_bar).progressText.let { it.isNotEmpty() && it != notAvailable } }
        return main
    }

    fun bar(main: MainScreenActivity, id: Int): NumberProgressBar = main.findViewById(id)

    fun click(main: MainScreenActivity, id: Int) {
        main.findViewById<View>(id).performClick()
    }
}
