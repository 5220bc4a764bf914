/*
 * Shows a support form where the user types a comment and sends it as feedback, along with trip
 * and category details passed in through the launching intent. onCreate copies the intent extras
 * into fields, binds the views and sets the labels, then initInteraction wires the listeners. A
 * text watcher turns the submit button on or off. A click builds a FeedbackBody from the comment,
 * session and device state, and runs WriteFeedbackTask on the thread pool. Its Boolean callback
 * opens a success dialog that closes the screen, or a failure dialog that leaves the form open.
 * The alertDialog field holds whichever dialog was last built so onDestroy can dismiss it.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.FeedbackBody
import com.zenlara.mentor.lite.network.model.FeedbackData
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.SystemUtil
import com.zenlara.mentor.lite.util.TextUtil
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import org.apache.log4j.Logger

class FeedbackActivity : EdBaseActivity() {

    private var alertDialog: AlertDialog? = null

    /**
     * Defaults to the support source. It is read only to choose which empty-comment message the
     * submit handler shows.
     */
    private var source: String = feedback_source_support

    /**
     * Becomes -1 rather than null when the intent carries no category, because onCreate reads it
     * with a default value.
     */
    private var cateId: Int? = null

    private var tripId: String? = null

    private var endTripTrigger: String? = null

    private var tripTime: String? = null

    private lateinit var title: TextView

    private lateinit var cancelTv: TextView

    private lateinit var commentContainer: View

    private lateinit var commentEtv: EditText

    private lateinit var submitBtn: Button

    private lateinit var devContainer: View

    private lateinit var driverIdTv: TextView

    private lateinit var tripIdTv: TextView

    private lateinit var startTimeTv: TextView

    private lateinit var appVersionTv: TextView

    val logger: Logger = Logger.getLogger(FeedbackActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIntExtra returns -1 when the extra is absent, so cateId is non-null once onCreate has
        // run. The `cateId!!` in the submit handler relies on this.
        cateId = intent.getIntExtra(feedback_category_id, -1)
        // A missing or null source extra falls back to the support source, so `source` never holds
        // null.
        source = intent.getStringExtra(feedback_source) ?: feedback_source_support
        tripId = intent.getStringExtra(TRIP_ID)
        endTripTrigger = intent.getStringExtra(END_TRIP_TRIGGER)
        tripTime = intent.getStringExtra(TRIP_TIME)
        setContentView(R.layout.activity_feedback)
        title = findViewById(R.id.detail_title)
        cancelTv = findViewById(R.id.cancel_tv)
        commentContainer = findViewById(R.id.comment_etv_container)
        commentEtv = findViewById(R.id.comment_etv)
        submitBtn = findViewById(R.id.submit_btn)
        devContainer = findViewById(R.id.dev_container)
        driverIdTv = findViewById(R.id.user_id_text)
        tripIdTv = findViewById(R.id.trip_id_text)
        startTimeTv = findViewById(R.id.start_time_text)
        appVersionTv = findViewById(R.id.app_version_text)

        // The title and button labels are the support texts whatever source was passed in.
        title.text = MentorValues.getString(R.string.support)
        submitBtn.text = MentorValues.getString(R.string.submit_support_ticket)

        initInteraction()
    }

    private fun initInteraction() {
        cancelTv.setOnClickListener {
            finish()
        }

        // Tapping anywhere in the container focuses the edit text and asks the input method to
        // show the keyboard. A tap just outside the field still opens typing.
        commentContainer.setOnClickListener {
            commentEtv.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(commentEtv, InputMethodManager.SHOW_IMPLICIT)
        }

        commentEtv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is disabled when the text is null, empty or only whitespace. For
                // example, "   " trims to empty and disables it, while " a " enables it.
                if (commentEtv.text?.isEmpty() != false || commentEtv.text.trim().isEmpty()) {
                    submitBtn.background = MentorValues.getDrawable(R.drawable.grey_rounded_button)
                    submitBtn.isEnabled = false
                } else {
                    submitBtn.background = MentorValues.getDrawable(R.drawable.blue_rounded_button)
                    submitBtn.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        submitBtn.setOnClickListener {
            // The comment is taken untrimmed, so any leading or trailing spaces are sent as typed.
            val comment = commentEtv.text.toString()
            val driverId = SessionManager.getInstance().userId
            // Only an exactly empty string takes the else branch here. Text that passed the
            // watcher's trim check goes on to be submitted.
            if (!TextUtils.isEmpty(comment)
            ) {
                // The body combines the trip fields from the intent with the current session user,
                // app version, OS release and live device checks. These are GPS, battery
                // optimization exemption and automatic network time, all read at the moment of the
                // click.
                val feedbackData =
                    FeedbackBody().apply {
                        trip_id = tripId
                        os = Constants.OS
                        os_version = Build.VERSION.RELEASE
                        version = EdMentorApp.getInstance()!!.versionName
                        user_id = driverId.toLong()
                        type = "TRIP_FEEDBACK"
                        // The category id read in onCreate, possibly -1, is turned into the
                        // category value by TextUtil.
                        category = TextUtil.getFeedbackCategory(cateId!!)
                        end_trip_trigger = this@FeedbackActivity.endTripTrigger
                        gps_enabled = SystemUtil.isGpsOn
                        battery_optimization = SystemUtil.isIgnoringBatteryOptimizations(this@FeedbackActivity)
                        network_time = SystemUtil.isAutoTimeSet(this@FeedbackActivity)
                        deviceBrand = Util.getDeviceBrand()
                        deviceSoftwareInfo = Util.getDeviceSoftwareInfo()
                        data =
                            FeedbackData().apply {
                                if (!TextUtils.isEmpty(comment)) {
                                    this.comment = comment
                                }
                            }
                    }

                // The callback receives true on success. On failure it re-enables the button so
                // the user can retry without retyping the comment.
                val task =
                    NetworkTask.WriteFeedbackTask(this@FeedbackActivity, feedbackData) {
                        if (it) {
                            showSuccessfulMessage()
                        } else {
                            submitBtn.isEnabled = true
                            showFailedMessage()
                        }
                    }
                // The button is disabled before the task starts, so repeated taps cannot send
                // duplicate tickets while the request is in flight.
                submitBtn.isEnabled = false
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                // An empty comment shows a one-button dialog, worded for support or for feedback
                // depending on the source extra.
                if (source == feedback_source_support) {
                    DialogUtil.showOneOptionDialog(WeakReference(this), MentorValues.getString(R.string.support_no_message))
                } else {
                    DialogUtil.showOneOptionDialog(WeakReference(this), MentorValues.getString(R.string.feedback_no_message))
                }
            }
        }
    }

    /**
     * Chooses the confirmation text by the contact detail on record. A stored email wins, a phone
     * number is used only when there is no email, and with neither a plain message with no title
     * is shown. Every variant's OK button finishes the activity.
     */
    private fun showSuccessfulMessage() {
        val userEmail = SessionManager.getInstance().cacheHelper.getUserEmail()
        val userPhone = SessionManager.getInstance().cacheHelper.getUserPhone()
        alertDialog =
            if (!userEmail.isNullOrEmpty()) {
                AlertDialog.Builder(this).setTitle(R.string.submit_feedback_success)
                    .setMessage(
                        try {
                            EdMentorApp.getContext()!!.getString(R.string.thank_you_for_your_feedback)
                                .format(userEmail)
                        } catch (e: Exception) {
                            logger.error("Error, ${e.localizedMessage}")
                            EdMentorApp.getContext()!!.getString(R.string.thank_you_for_your_feedback)
                        },
                    )
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                        finish()
                    }.create()
            } else {
                if (!userPhone.isNullOrEmpty()) {
                    AlertDialog.Builder(this).setTitle(R.string.submit_feedback_success)
                        .setMessage(
                            try {
                                // Same fallback as the email case: when formatting with the phone
                                // number fails, the raw resource text is used.
                                EdMentorApp.getContext()!!.getString(R.string.thank_you_for_your_feedback_phone)
                                    .format(userPhone)
                            } catch (e: Exception) {
                                logger.error("Error, ${e.localizedMessage}")
                                EdMentorApp.getContext()!!.getString(R.string.thank_you_for_your_feedback_phone)
                            },
                        )
                        .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                            finish()
                        }.create()
                } else {
                    AlertDialog.Builder(this).setMessage(R.string.submit_feedback_success)
                        .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                            finish()
                        }.create()
                }
            }
        // The new dialog is stored in alertDialog before it is shown, so onDestroy can find it.
        alertDialog?.show()
    }

    private fun closeSupportActivity() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("CLOSE_SUPPORT"))
        finish()
    }

    /**
     * The OK handler is empty, so tapping it only closes the dialog. The user stays on the form
     * with the comment intact and the button already re-enabled.
     */
    private fun showFailedMessage() {
        alertDialog =
            AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(R.string.submit_feedback_error)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                }.create()
        alertDialog?.show()
    }

    /**
     * Dismisses a dialog that is still showing when the activity is destroyed, so its window does
     * not outlive the activity. Any exception raised while dismissing is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (this.alertDialog != null && alertDialog?.isShowing!!) {
                alertDialog?.dismiss()
                this.alertDialog = null
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Holds the intent extra keys callers use to launch this screen. They must match the keys
     * onCreate reads for the extras to be picked up.
     */
    companion object {
        var feedback_category_id = "feedback category id"

        var feedback_category = "feedback category"

        var feedback_source = "feedback source"

        const val END_TRIP_TRIGGER = "end_trip_trigger"

        var feedback_source_support = "feedback support"

        var feedback_source_trip = "feedback trip"

        var TRIP_TIME = "trip_time"

        var TRIP_ID = "trip_id"

        /**
         * Maps a displayed category name back to the id of the string resource whose text equals
         * it exactly. For example, a name equal to the support_battery_issue text returns
         * R.string.support_battery_issue. Any name that matches none of the listed entries,
         * including an empty one, returns R.string.other.
         */
        fun getFeedbackCatId(categoryName: String): Int {
            // Branches are checked top to bottom and the first equal string wins. If two resources
            // shared the same text, the earlier one would be returned.
            return when {
                categoryName == MentorValues.getString(R.string.support_phone_manipulation_distraction) -> {
                    R.string.support_phone_manipulation_distraction
                }
                categoryName == MentorValues.getString(R.string.support_missing_short_trips) -> {
                    R.string.support_missing_short_trips
                }
                categoryName == MentorValues.getString(R.string.support_acceleration_braking_cornering) -> {
                    R.string.support_acceleration_braking_cornering
                }
                categoryName == MentorValues.getString(R.string.support_driver_personal_passenger_setting) -> {
                    R.string.support_driver_personal_passenger_setting
                }
                categoryName == MentorValues.getString(R.string.fico_safe) -> {
                    R.string.fico_safe
                }
                categoryName == MentorValues.getString(R.string.support_trip_start_end) -> {
                    R.string.support_trip_start_end
                }
                categoryName == MentorValues.getString(R.string.support_battery_issue) -> {
                    R.string.support_battery_issue
                }
                else -> {
                    R.string.other
                }
            }
        }
    }
}
