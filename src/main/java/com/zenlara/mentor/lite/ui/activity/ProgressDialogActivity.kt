/*
 * Shows a driver's score against an 850 maximum as two animated bars, with lists of negative and
 * positive feedback built from the score's messages. onCreate reads the Score passed under the
 * youScore extra, binds the views, sets the cached user photo and superscripts the ® in the
 * feedback title. onResume animates both bars and, for a non-zero score, rebuilds the feedback
 * counters and texts in showDriverScores. showResults then reads those fields to choose which
 * views are visible, so it has to run after showDriverScores to reflect the current score.
 */
package com.zenlara.mentor.lite.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberProgressBar
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreMessage
import com.zenlara.mentor.lite.ui.uimodel.DriverTripFactor
import com.zenlara.mentor.lite.util.MentorValues
import de.hdodenhof.circleimageview.CircleImageView

class ProgressDialogActivity : EdBaseActivity() {
    /**
     * Stays null when the intent carries no extras; then only the max bar and the no-feedback text
     * are updated, and the score bar keeps its layout visibility.
     */
    private var yourScore: Score? = null
    private lateinit var youBar: NumberProgressBar
    private lateinit var maxBar: NumberProgressBar
    private lateinit var cancelBtn: View
    private lateinit var negativeFeedBackTitle: TextView
    private lateinit var negativeFeedbackCount: TextView
    private lateinit var positiveFeedbackCount: TextView
    private lateinit var negativeFeedbackList: TextView
    private lateinit var positiveFeedbackList: TextView
    private lateinit var scoreDescriptionContainer: LinearLayout
    private lateinit var userPhoto: CircleImageView
    /**
     * Filled by showDriverScores and read by showResults; showDriverScores zeroes them first, so
     * repeated resumes don't append duplicates.
     */
    private var negativeItemCount = 0
    private var positiveItemCount = 0
    private var negativeList: String = ""
    private var positiveList: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fico_progress_dialog)
        val extras = intent.extras
        if (extras != null) {
            yourScore = extras.getSerializable(youScore) as Score?
        }
        youBar = findViewById(R.id.you_bar)
        maxBar = findViewById(R.id.max_bar)
        cancelBtn = findViewById(R.id.cancel_btn)
        negativeFeedbackCount = findViewById(R.id.negative_feedback_count)
        positiveFeedbackCount = findViewById(R.id.positive_feedback_count)
        negativeFeedbackList = findViewById(R.id.negative_feedback_list)
        positiveFeedbackList = findViewById(R.id.positive_feedback_list)
        negativeFeedBackTitle = findViewById(R.id.negative_title)
        scoreDescriptionContainer = findViewById(R.id.score_description_container)
        userPhoto = findViewById(R.id.user_photo)
        cancelBtn.setOnClickListener { finish() }
        // The photo is replaced only when the session holds a cached bitmap for the current user
        // id; otherwise the layout's default image stays.
        if (SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId) != null) {
            userPhoto.setImageBitmap(SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId))
        }
        try {
            // If the string has no ®, indexOf gives -1 and setSpan throws, so the catch below
            // falls back to the plain, unstyled title.
            val spannable = SpannableString(resources.getString(R.string.fico_driver_feedback))
            val startIndex = MentorValues.getString(R.string.fico_driver_feedback).indexOf("®")
            val superscriptSpan = SuperscriptSpan()
            spannable.setSpan(superscriptSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            negativeFeedBackTitle.setText(spannable)
        } catch (e: Exception) {
            negativeFeedBackTitle.setText(R.string.fico_driver_feedback)
        }
    }

    override fun onResume() {
        super.onResume()
        if (yourScore != null) {
            // A zero value hides the score bar and skips building feedback, so the messages of a
            // zero score are never listed.
            if (yourScore!!.value != 0) {
                youBar.setVisibility(View.VISIBLE)
                val valueStr: String = yourScore!!.value.toString()
                val max: Float = 100f
                val totalValue: Float = 850f
                // Maps the score onto the 0–100 bar: 700 gives 700 / 850 * 100 ≈ 82.4,
                // shown as 82, while the label keeps the raw "700".
                val value: Float = yourScore!!.value!!.toFloat() / totalValue * max
                youBar.showProgressWithNoDelay(valueStr, value.toInt(), 5L)
                showDriverScores()
            } else {
                youBar.setVisibility(View.GONE)
            }
        }
        showResults()
        // The max bar always fills to 100 and is labelled "850", the same total used to scale the
        // score bar, so both bars share one scale.
        maxBar.showProgress("850", 100, 10L)
    }

    /**
     * Sorts each message into the negative or positive list, appending the feedback text of the
     * DriverTripFactor found for the message key. With two negative messages A and B the negative
     * text becomes "A\n\nB\n\n" and the count becomes 2.
     */
    private fun showDriverScores() {
        negativeItemCount = 0;
        negativeList = ""; //Negative Driver Score rewording
        positiveItemCount = 0;
        positiveList = ""; //Positive Driver Score rewording

        if (yourScore == null) {
            return;
        }
        val messages: List<ScoreMessage> = filterMessagesBaseOnProduct()
        for (message in messages) {
            val factor = DriverTripFactor.findByName(message.key);
            // The type is matched by its name, and every type other than NEGATIVE_FEEDBACK is
            // counted as positive.
            if (message.type.name == "NEGATIVE_FEEDBACK") {
                this.negativeItemCount += 1;
                //Prepare Negative Driver Feedback
                negativeList += resources.getString(factor.feedbackResourceId) + "\n\n"
            } else {
                this.positiveItemCount += 1;
                //Prepare Positive Driver Feedback
                positiveList += resources.getString(factor.feedbackResourceId) + "\n\n"
            }
        }
    }

    /**
     * Returns all of the score's messages without filtering; it needs a non-null yourScore, which
     * showDriverScores checks before calling it.
     */
    private fun filterMessagesBaseOnProduct(): List<ScoreMessage> {
        return yourScore!!.messages
    }

    /**
     * Each count of zero hides its count and list views; a non-zero count shows them with the text
     * built in showDriverScores.
     */
    private fun showResults() {
        when (negativeItemCount) {
            0 -> {
                negativeFeedbackCount.setVisibility(View.GONE)
                negativeFeedbackList.setVisibility(View.GONE)
            }

            else -> {
                negativeFeedbackCount.text = this.negativeItemCount.toString()
                negativeFeedbackCount.setVisibility(View.VISIBLE)
                negativeFeedbackList.setVisibility(View.VISIBLE)
                negativeFeedbackList.setText(negativeList)
            }
        }
        when (positiveItemCount) {
            0 -> {
                positiveFeedbackCount.setVisibility(View.GONE)
                positiveFeedbackList.setVisibility(View.GONE)
            }

            else -> {
                positiveFeedbackCount.setVisibility(View.VISIBLE)
                positiveFeedbackCount.text = positiveItemCount.toString()
                positiveFeedbackList.setVisibility(View.VISIBLE)
                positiveFeedbackList.setText(positiveList)
            }
        }

        // When both counts are zero, the positive list view is shown again to hold the no-feedback
        // text, overriding the GONE set just above.
        if (negativeItemCount == 0 && positiveItemCount == 0) {
            negativeFeedbackCount.setVisibility(View.GONE)
            positiveFeedbackCount.setVisibility(View.GONE)
            positiveFeedbackList.setVisibility(View.VISIBLE)
            positiveFeedbackList.setText(resources.getString(R.string.no_driver_feedback_available) + "\n")
        }
    }

    companion object {
        /**
         * Extra key under which the launching intent must put a serializable Score.
         */
        const val youScore = "you_score"
    }
}
