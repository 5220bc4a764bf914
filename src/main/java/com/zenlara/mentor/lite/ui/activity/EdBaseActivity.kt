/*
 * Base for the app's activities. It fixes the font scale at 1.0 on Android 9 and later, and
 * records the resumed activity in EdMentorApp.instance.currentActivity. onResume registers a local
 * re-login receiver and a connectivity receiver, records itself, then asks SessionManager whether
 * to log out. onPause clears that record and unregisters both receivers before calling super. A
 * re-login event restarts the app at LoginActivity in a fresh task.
 */
package com.zenlara.mentor.lite.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.receiver.AuthStateChangeReceiver
import com.zenlara.mentor.lite.receiver.NetworkStateChangeReceiver
import com.zenlara.mentor.lite.receiver.receiverListener.EventReceiveListener
import com.zenlara.mentor.lite.receiver.receiverListener.NetworkDisconnectedListener
import com.zenlara.mentor.lite.util.MentorValues
import org.apache.log4j.Logger

abstract class EdBaseActivity : AppCompatActivity() {
    /**
     * Used only by playAlarm to log playback failures.
     */
    private val baseLogger = Logger.getLogger(EdBaseActivity::class.java.simpleName)

    protected fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
    protected open fun showToast(text: String, length: Int) {
        Toast.makeText(this, text, length).show()
    }

    /**
     * This overload is only called for activities that use persistable mode; it adds nothing
     * beyond delegating.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    @Suppress("DEPRECATION", "ObsoleteSdkInt")
    override fun onPause() {
        clearReferences()
        // Unregistering a receiver that was never registered (for example, if registration failed
        // in onResume) throws; that exception is ignored here.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reLoginReceiver)
            unregisterReceiver(networkStateReceiver)
        } catch (ignored: Exception) {
        }
        super.onPause()
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        //listener to re-login requests
        try {
            val statusFilter = IntentFilter()
            // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
            // process with exactly this action string reach the receiver.
            statusFilter.addAction("relogin_event")
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(reLoginReceiver, statusFilter)
        } catch (ignored: Exception) {
        }

        //listener to network state change
        try {
            val statusFilter = IntentFilter()
            statusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(networkStateReceiver, statusFilter)
        } catch (ignored: Exception) {
        }
        // The !! throws if the application instance is not set.
        EdMentorApp.instance!!.currentActivity = this
        // Runs on every resume, after both receivers are registered, so a re-login request sent as
        // a local broadcast from here can already reach this activity.
        checkIfNeedToLogout()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        try {
            // If android 9 or greater, set the font scale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val newConfig: Configuration = Configuration(newBase?.resources?.configuration)
                // Ignores the user's system font-size setting so that layouts keep their designed
                // text size; below API 28 the system scale still applies.
                newConfig.fontScale = 1.0f
                applyOverrideConfiguration(newConfig)
            }
        } catch (ignored: Exception) {
        }
    }

    open fun checkIfNeedToLogout() {
        if (SessionManager.instance.shouldLogout()) {
            SessionManager.instance.broadcastReLoginRequest()
        }
    }

    // Function to clear all references to this object
    private fun clearReferences() {
        // Clears the shared reference only if it still points at this activity, so a reference
        // another activity has already set is kept.
        if (this == EdMentorApp.instance!!.currentActivity) {
            EdMentorApp.instance!!.currentActivity = null
        }
    }
    /**
     * Each activity instance owns its own receiver, which is registered only between onResume and
     * onPause.
     */
    private val networkStateReceiver: NetworkStateChangeReceiver =
        NetworkStateChangeReceiver(object : NetworkDisconnectedListener {
            override fun onNetworkDisconnected() {
                showToast(MentorValues.getString(R.string.you_dont_have_network))
            }
        })

    // Called when a re-login is requested
    private val reLoginReceiver =
        AuthStateChangeReceiver(object : EventReceiveListener() {
            override fun onEventReceived() {
                //Its request to relogin. So do it
                val intent = Intent(this@EdBaseActivity,
                    LoginActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the current task, so LoginActivity
                // ends up as its only activity.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                this@EdBaseActivity.startActivity(intent)
                finish()
            }
        })

    fun playAlarm(){
        try {
            // MediaPlayer.create returns null when it fails; the following call then throws, and
            // the catch block logs it.
            val alertMsg = MediaPlayer.create(
                EdMentorApp.context,
                R.raw.beep
            )
            alertMsg.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Stops and releases the player after one playback, so each call creates and frees its
            // own instance.
            alertMsg.setOnCompletionListener { mp ->
                mp?.stop()
                mp?.release()
            }
            alertMsg.start()
        }catch (ex: Exception){
            baseLogger.error("Failed to run the sound for crash or sos. ${ex.localizedMessage}")
        }
    }
}
