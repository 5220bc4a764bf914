/*
 * Lets the user turn circle notifications on or off. The switch shows the flag stored in
 * SessionManager. Toggling it logs a Firebase event and runs UpdateNotificationSetting on the
 * thread-pool executor, passing "1" for on and "0" for off as the second string. The stored flag
 * is updated only on a success status, and refreshSwitch then resets the switch to the stored
 * value, so a failed request moves it back. The whole circle row is hidden when EntitlementManager
 * reports circles as not enabled.
 */
package com.zenlara.mentor.lite.ui.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent

class NotificationSettingActivity : EdBaseActivity() {
    private lateinit var notificationCircleSwitch: SwitchCompat
    private lateinit var circleView: RelativeLayout
    private lateinit var backBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        notificationCircleSwitch = findViewById(R.id.circle_notification_switch)
        circleView = findViewById(R.id.mi_view)
        backBtn = findViewById(R.id.back_button)

        if (!EntitlementManager.getInstance().isCircleEnable()) {
            // Only the visibility changes; the switch and its listener are still set up.
            circleView.visibility = View.GONE
        }
        // Runs before initInteraction attaches the listener, so setting the initial state sends no
        // request and logs no event.
        refreshSwitch()

        initInteraction()
    }

    private fun initInteraction() {
        val activity = this
        // Either way the stored value changes only after a successful request, and refreshSwitch
        // then shows the stored value.
        notificationCircleSwitch.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                EventTracker.trackFirebaseEvent("Notification_Circle_On")
                // The first string argument is "1" in both branches; only the second one differs
                // between on and off.
                NetworkTask.UpdateNotificationSetting(activity,
                    "1",
                    "1",
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                SessionManager.getInstance().setCircleMessageEnabled(true)
                            }
                            refreshSwitch()
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {

                EventTracker.trackFirebaseEvent("More_Audio_Notification_Circles_OFF")
                // Same request as the on branch, but with "0" as the second argument and a
                // different event name.
                NetworkTask.UpdateNotificationSetting(activity,
                    "1",
                    "0",
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                SessionManager.getInstance().setCircleMessageEnabled(false)
                            }
                            refreshSwitch()
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }

        backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * Public, so that code holding this activity can resync the switch with the stored flag.
     */
    fun refreshSwitch() {
        val sessionManager = SessionManager.getInstance()
        notificationCircleSwitch.isChecked = sessionManager.getCircleMessageEnabled()
    }
}
