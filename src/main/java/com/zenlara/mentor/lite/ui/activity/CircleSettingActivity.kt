/*
 * Reads a Circle from the launching intent, fills the name, invite code and sharing switch from
 * it, and turns each user action into a network task run on the thread-pool executor. Renaming and
 * sharing changes both report to one listener. That listener re-reads the circle from the session
 * cache, refreshes the name and sends two local broadcasts carrying the circle id so other screens
 * reload. Leaving asks for confirmation first and on success returns to the main screen.
 * CircleUtil.isPredefinedCircle decides which views are shown and which task the switch uses.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference

/**
 * Settings of one circle: its name and invite code, whether the user shares scores with it, and
 * leaving it. The work circles can't be renamed or left, and their sharing is set per team.
 */
class CircleSettingActivity : EdBaseActivity() {
    /**
     * Replaced by the cached detail after each update, so later calls to me, broadcast and leave
     * work on fresh data.
     */
    private lateinit var circle: Circle
    private lateinit var nameEtv: EditText
    private lateinit var saveBtn: Button
    private lateinit var codeTv: TextView
    private lateinit var shareSwitch: Switch
    private lateinit var leaveBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_setting)
        // The extra must hold a Circle; if it is absent the cast throws and the screen cannot
        // open.
        circle = intent.getSerializableExtra(CIRCLE_DETAIL) as Circle

        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
        nameEtv = findViewById(R.id.circle_name_etv)
        saveBtn = findViewById(R.id.save_name_btn)
        codeTv = findViewById(R.id.circle_code)
        shareSwitch = findViewById(R.id.share_switch)
        leaveBtn = findViewById(R.id.leave_btn)

        // For a predefined circle the name row, the code and the leave button are hidden, so
        // renaming and leaving can't be reached from here.
        val predefined = CircleUtil.isPredefinedCircle(circle.id)
        if (predefined) {
            findViewById<View>(R.id.name_container).visibility = View.GONE
            codeTv.visibility = View.GONE
            leaveBtn.visibility = View.GONE
        } else {
            nameEtv.setText(circle.name)
            // A circle without a code shows the invite text with an empty code.
            codeTv.text = getString(R.string.circle_invite_code, circle.code ?: "")
        }
        // The checked state is set before the change listener is attached below, so showing the
        // current value sends no update.
        shareSwitch.isChecked = isSharing(me())

        saveBtn.setOnClickListener { rename() }
        // Checked maps to 1 and unchecked to 0; the same values reach both kinds of task.
        shareSwitch.setOnCheckedChangeListener { _, checked -> updateSharing(if (checked) 1 else 0) }
        leaveBtn.setOnClickListener { confirmLeave() }
    }

    /**
     * Null when the circle has no member list or the signed-in user is not in it; isSharing then
     * reports sharing.
     */
    private fun me(): CircleUser? = circle.users?.firstOrNull { it.userId == SessionManager.getInstance().userId }

    /**
     * In the work circles a manager shares with the reports and a driver with the colleagues;
     * elsewhere the member's own setting counts. Unknown values count as sharing.
     */
    private fun isSharing(user: CircleUser?): Boolean = when {
        user == null -> true
        !CircleUtil.isPredefinedCircle(circle.id) -> user.setting != "0"
        // Only 0 turns sharing off: a manager with shareToMyReport 2 still counts as sharing.
        user.isManager -> user.shareToMyReport != 0
        else -> user.shareToMyColleague != 0
    }

    private fun rename() {
        val name = nameEtv.text.toString().trim()
        // Blank names and the current name send nothing, so pressing save twice makes one request.
        if (name.isEmpty() || name == circle.name) return
        // Each call carries a single change: this one puts -1 in the sharing slot, and the sharing
        // update below passes a null name.
        NetworkTask.UpdateCircleSettingTask(this, circle.id!!, name, -1, settingUpdated)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun updateSharing(sharing: Int) {
        if (CircleUtil.isPredefinedCircle(circle.id)) {
            // True only when the user's entry exists and says manager; an unlisted user takes the
            // colleague path. It follows the same role split as isSharing. For example, a manager
            // turning sharing on sends (-1, 1), and a driver turning it off sends (0, -1).
            val manager = me()?.isManager == true
            NetworkTask.UpdateWorkCircleSettingTask(this, circle.id!!, if (manager) -1 else sharing,
                if (manager) sharing else -1, settingUpdated).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            NetworkTask.UpdateCircleSettingTask(this, circle.id!!, null, sharing, settingUpdated)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * The tasks reload the circle; its fresh detail is shown and the other screens are told.
     */
    private val settingUpdated = object : BackgroundTaskListener {
        override fun onTaskComplete() {
            // If the cache has no entry for the id, the circle already shown is kept.
            SessionManager.getInstance().getCircleDetailFromCache(circle.id!!)?.let { circle = it }
            // Only user circles have a visible name field to refresh.
            if (!CircleUtil.isPredefinedCircle(circle.id)) nameEtv.setText(circle.name)
            broadcast(Constants.Broadcast.CIRCLE_REFRESH)
            broadcast(Constants.Broadcast.DASHBOARD_CIRCLE_REFRESH)
        }
    }

    private fun broadcast(action: String) {
        val intent = Intent(action)
        intent.putExtra("circleId", circle.id)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun confirmLeave() {
        // No reference to the dialog is kept; leave runs only from its positive button.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.leave_circle_confirm, circle.name))
            .setNegativeButton(MentorValues.getString(R.string.cancel), null)
            .setPositiveButton(MentorValues.getString(R.string.leave_circle)) { _, _ -> leave() }
            .show()
    }

    private fun leave() {
        NetworkTask.LeaveCircleTask(this, circle.id!!, circle.name ?: "", object : BackgroundTaskListenerWithContent {
            override fun onTaskComplete(status: NetworkResponseStatus) {
                if (status.isSuccessStatus) {
                    broadcast(Constants.Broadcast.DASHBOARD_CIRCLE_REFRESH)
                    // Back to the dashboard, closing the detail of the circle just left.
                    val intent = Intent(this@CircleSettingActivity, MainScreenActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP brings an existing main screen to the front and
                    // closes every activity above it, delivering the intent to that instance
                    // instead of creating a new one.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                } else {
                    // The server's content text becomes the reason shown in the failure message.
                    DialogUtil.showOneOptionDialog(WeakReference(this@CircleSettingActivity),
                        getString(R.string.unable_to_leave_circle, status.content))
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    companion object {
        /**
         * Intent extra key under which the caller must put the Circle to show.
         */
        const val CIRCLE_DETAIL = "circle_detail"
    }
}
