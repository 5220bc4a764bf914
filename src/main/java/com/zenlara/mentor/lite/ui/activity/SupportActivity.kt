/*
 * Shows a list of support options through SupportAdapter and acts as that adapter's callback. The
 * screen closes when the cancel text is tapped or when a local CLOSE_SUPPORT broadcast arrives,
 * which ResetPasswordActivity sends after a successful reset. The receiver is registered in
 * onResume and unregistered in onDestroy, so it still hears the broadcast while another screen is
 * on top.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.adapter.smsAdaoter.SupportAdapter
import com.zenlara.mentor.lite.util.MentorValues

class SupportActivity : EdBaseActivity(), SupportAdapter.SupportCallback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var cancelTv: TextView
    private var alertDialog: AlertDialog? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        recyclerView = findViewById(R.id.support_list_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // This activity is passed both as the context and as the SupportCallback.
        recyclerView.adapter = SupportAdapter(this, this)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        cancelTv = findViewById(R.id.cancel)
        cancelTv.setOnClickListener { finish() }
    }

    /**
     * Finishes on any intent it receives; registration limits it to CLOSE_SUPPORT.
     */
    private val broadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }


    override fun onResume() {
        super.onResume()
        localBroadcastManager?.registerReceiver(
            broadcastReceiver,
            IntentFilter("CLOSE_SUPPORT")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Called by the adapter; shows instructions whose OK button only dismisses the dialog.
     */
    override fun userNeedsToResetMessage() {
        alertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.password_reset_instructions)
                .setMessage(R.string.please_log_out_tap_setup_reset_password)
                .setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ -> }
                .create()
        alertDialog?.show()
    }
}
