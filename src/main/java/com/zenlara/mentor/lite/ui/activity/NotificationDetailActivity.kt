/*
 * Shows one insight notification. The JSON string passed under the notification_data extra is
 * parsed by Gson into InsightNotificationDetailModel. Its image is then loaded with Glide, and its
 * message is rendered as HTML. A missing extra, a null payload or a parse error is only logged,
 * and the screen keeps its layout defaults. Both the close icon and Back leave through
 * onBackPressed, which opens MainScreenActivity in a cleared task.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import com.bumptech.glide.Glide
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.databinding.ActivityNotifcationDetailViewBinding
import com.zenlara.mentor.lite.network.model.InsightNotificationDetailModel
import com.google.gson.Gson
import org.apache.log4j.Logger

class NotificationDetailActivity : EdBaseActivity() {
    lateinit var binding: ActivityNotifcationDetailViewBinding
    private val logger = Logger.getLogger(NotificationDetailActivity::class.java.simpleName)

    companion object {
        const val InsightNotificationDetailAction =
            "mentor.intent.INSIGHT_NOTIFICATION_ACTION"
        // Extra key under which the JSON payload is read.
        var notificationData = "notification_data"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotifcationDetailViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        try {
            val jsonData = intent?.getStringExtra(notificationData)
            // Gson returns null for a null string, so a missing extra reaches the null branch
            // below rather than the catch.
            val payload =
                Gson().fromJson(jsonData, InsightNotificationDetailModel::class.java)
            if (payload == null) {
                logger.error("Failed to read the data is null!!")
            } else {
                if (payload.imageUrl != null) {
                    // If the image fails to load, the ic_white_solera drawable is shown instead.
                    Glide.with(this).load(payload.imageUrl).error(R.drawable.ic_white_solera)
                        .into(binding.pageIcon)
                }
                if (payload.appMessage != null) {
                    // The message is HTML markup; fromHtml turns its tags into styled text.
                    binding.notificationMainMessage.text = Html.fromHtml(payload.appMessage)
                }
                logger.info("Data is imageUrl:${payload.imageUrl}, messageBody:${payload.appMessage}")
            }
        } catch (e: Exception) {
            logger.error("Failed to read the data:${e.localizedMessage}")
        }

        binding.closeIcon.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // The default handling finishes this activity before the main screen is started.
        super.onBackPressed()
        // The !! operators throw if the application instance or context is null.
        val intent = Intent(EdMentorApp.getInstance()!!, MainScreenActivity::class.java).apply {
            // Limits the intent to this app's own package.
            setPackage(EdMentorApp.getContext()!!.packageName)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }
        startActivity(intent)
    }
}
