/*
 * Runs the app outside a device: main starts a StubServer on the port from the first argument
 * (8089 if none), sets the API URL property to it and runs the Launch test through JUnit. Launch
 * follows each activity started from LaunchActivity and prints the last screen's name and visible
 * texts. The exit code is 0 only when the run succeeded.
 */
package com.zenlara.mentor.lite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.stub.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server, then has Robolectric create the app from its manifest (EdMentorApp,
 * then the launcher activity and the screens it hands on to) and prints the texts the screen shows.
 */
object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        // A non-numeric first argument makes toInt throw before any server starts.
        val server = StubServer.start(args.firstOrNull()?.toInt() ?: 8089)
        System.setProperty(EnvironmentManager.API_URL_PROPERTY, server.baseUrl())
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        server.stop()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Launch {
        @Test
        fun launch() {
            var activity: Activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            var next: Intent? = shadowOf(activity).nextStartedActivity
            // Following stops when a screen starts nothing or stays open; a screen that starts
            // another without finishing is the one printed.
            while (next != null && activity.isFinishing) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(activity).nextStartedActivity
            }
            println("Screen: " + activity.javaClass.simpleName)
            printTexts(activity.window.decorView)
        }

        private fun printTexts(view: View) {
            // A hidden view skips its whole subtree, so children of invisible containers never
            // print.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
