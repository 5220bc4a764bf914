package com.zenlara.mentor.lite

import android.app.Activity
import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import android.os.Looper
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.ui.activity.LoginActivity
import org.robolectric.Robolectric
import com.zenlara.mentor.stub.StubServer
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: a fresh stand-in server per test, the app pointed at it, and the app's
 * singletons dropped before and after, as a process restart would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty(EnvironmentManager.API_URL_PROPERTY, server.baseUrl())
        restartApp()
    }

    @After
    fun stopServer() {
        settleBackgroundTasks()
        restartApp()
        server.stop()
    }

    /**
     * Lets the screens' background tasks end before the app is reset: one still running would
     * make a new SessionManager against this test's server after the next test has started.
     */
    private fun settleBackgroundTasks() {
        val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        val end = System.currentTimeMillis() + 5000
        while (pool.activeCount > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Forgets every singleton, so the next use reloads from preferences and files.
     */
    fun restartApp() {
        for ((className, field) in SINGLETONS) {
            val f = Class.forName(className).getDeclaredField(field)
            f.isAccessible = true
            synchronized(f.declaringClass) {
                when (f.type) {
                    HashMap::class.java -> (f.get(null) as HashMap<*, *>).clear()
                    String::class.java -> f.set(null, "")
                    java.lang.Long.TYPE -> f.setLong(null, 0)
                    else -> f.set(null, null)
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, letting background tasks and HTTP calls
     * finish; fails after the timeout.
     */
    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
        }
    }

    /**
     * Signs in through the login screen as a user would; returns once the app has its session and
     * the login screen has handed over to the launcher.
     */
    fun signIn(email: String = DRIVER_EMAIL, password: String = DRIVER_PASSWORD) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_input).setText(email)
        login.findViewById<EditText>(R.id.password_input).setText(password)
        login.findViewById<View>(R.id.sign_in_button).performClick()
        waitFor { login.isFinishing }
    }

    /**
     * The activity the app started last, as Android would show it.
     */
    fun nextStarted(from: Activity): android.content.Intent? = shadowOf(from).nextStartedActivity

    companion object {
        private val SINGLETONS = listOf(
            "com.zenlara.mentor.lite.network.SessionManager" to "currentInstance",
            "com.zenlara.mentor.lite.network.SessionManager" to "accessToken",
            "com.zenlara.mentor.lite.cache.CachePolicyManager" to "currentInstance",
            "com.zenlara.mentor.lite.cache.CachePolicyManager" to "lastRefreshCacheInActivityStartTimeStamp",
            "com.zenlara.mentor.lite.network.EntitlementManager" to "instance",
            "com.zenlara.mentor.lite.network.CircleMessageManager" to "instance",
            "com.zenlara.mentor.lite.cache.security.DataSecurityKeyManager" to "instance",
            "io.realm.Realm" to "stores",
            // FileProvider keeps the first app's folders; each test's app has new ones.
            "androidx.core.content.FileProvider" to "sCache",
        )

        /** Seed accounts of the stand-in server (stubs/server). */
        const val DRIVER_EMAIL = "driver@example.com"
        const val DRIVER_PASSWORD = "Driver#2026"
        const val COACH_EMAIL = "coach@example.com"
        const val COACH_PASSWORD = "Coach#2026"
    }
}
