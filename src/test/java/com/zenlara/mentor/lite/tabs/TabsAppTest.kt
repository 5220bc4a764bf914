package com.zenlara.mentor.lite.tabs

import android.view.View
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberProgressBar
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.robolectric.Robolectric

/**
 * The main screen as the app opens it after signing in, once the dashboard has drawn the scores
 * the server sent.
 */
abstract class TabsAppTest : AppTest() {

    fun openMain(email: String = DRIVER_EMAIL, password: String = DRIVER_PASSWORD): MainScreenActivity {
        signIn(email, password)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        val notAvailable = main.getString(R.string.not_available)
        waitFor { bar(main, R.id.you_bar).progressText.let { it.isNotEmpty() && it != notAvailable } }
        return main
    }

    fun bar(main: MainScreenActivity, id: Int): NumberProgressBar = main.findViewById(id)

    fun click(main: MainScreenActivity, id: Int) {
        main.findViewById<View>(id).performClick()
    }
}
