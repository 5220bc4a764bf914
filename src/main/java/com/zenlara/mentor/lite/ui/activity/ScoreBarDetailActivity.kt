/*
 * Shows the current user's score detail, in either driver index or company point mode: the score
 * with its rating background, the change since the previous month, a twelve-month chart, the
 * user's photo and counts of collision, license and incident events. onCreate reads the mode flag
 * from the intent and binds the views. initInteraction then settles the mode from the session's
 * scoring method and routes through userSelectedDriverIndex or userSelectedCompanyPoint, which
 * refresh both the score text and the chart. Data is read from SessionManager caches first. When a
 * cache is missing, RxJava fetches it on the io scheduler and delivers it on the main thread. The
 * shared flag isUserSelectedCompanyPoint is read by updateData and displayChart, so every path
 * sets it before calling them.
 */
package com.zenlara.mentor.lite.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.custom.NewLineChart
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.MentorValues

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Locale

import org.apache.log4j.Logger

class ScoreBarDetailActivity : EdBaseActivity() {
    /**
     * Holds the subscriptions of the chart and event-summary fetches, so that onStop can cancel
     * whichever are still pending.
     */
    private val disposables = CompositeDisposable()
    private val logger = Logger.getLogger("ScoreBarDetailActivity")
    private var alertDialog: AlertDialog? = null
    /**
     * True means company point mode and false means driver index mode. It starts from the intent
     * extra and is then overridden by a single-mode scoring method or by a button tap.
     */
    private var isUserSelectedCompanyPoint = false

    private lateinit var closeButton: View
    private lateinit var chart: NewLineChart
    private lateinit var collisionCount: TextView
    private lateinit var licenseCount: TextView
    private lateinit var incidentCount: TextView
    private lateinit var userIcon: CircleImageView
    private lateinit var userScore: TextView
    private lateinit var changesPast30Days: TextView
    private lateinit var selectionSection: ConstraintLayout
    private lateinit var driverIndexButton: TextView
    private lateinit var companyPointButton: TextView
    private lateinit var chartName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_bar_detail)
        isUserSelectedCompanyPoint = intent.getBooleanExtra("UserSelectedCompanyPoint" , false)
        initResource()
        initInteraction()
        displayEventCount(SessionManager.getInstance().eid)
    }

    private fun initResource() {
        closeButton = findViewById(R.id.close_button)
        chart = findViewById(R.id.driver_index_chart)
        collisionCount = findViewById(R.id.collision_value)
        licenseCount = findViewById(R.id.license_value)
        incidentCount = findViewById(R.id.incident_value)
        userIcon = findViewById(R.id.user_icon)
        userScore = findViewById(R.id.user_driver_index_score)
        changesPast30Days = findViewById(R.id.driver_index_value_over_30_days)
        selectionSection = findViewById(R.id.company_point_Selection_container)
        driverIndexButton = findViewById(R.id.driver_index)
        companyPointButton = findViewById(R.id.company_point)
        chartName = findViewById(R.id.chart_name)
    }

    private fun initInteraction() {
        closeButton.setOnClickListener { finish() }
        // For the two single-mode methods, the selector is hidden and the flag is forced to match
        // the mode. For any other value, no mode is applied and no chart is requested here,
        // although updateData below still runs with the intent's flag.
        when(SessionManager.getInstance().scoringMethod){
            UserScoringIndex.DriverIndexAndCompanyPoints ->{
                selectionSection.visibility = View.VISIBLE
                if (isUserSelectedCompanyPoint) {
                    userSelectedCompanyPoint()
                } else {
                    userSelectedDriverIndex()
                }
            }
            UserScoringIndex.DriverIndexOnly -> {
                selectionSection.visibility = View.GONE
                isUserSelectedCompanyPoint = false
                userSelectedDriverIndex()
            }
            UserScoringIndex.CompanyPointsOnly ->{
                selectionSection.visibility = View.GONE
                isUserSelectedCompanyPoint = true
                userSelectedCompanyPoint()
            }
            else -> {}
        }

        // Each button sets the flag before its handler runs, because the handler's updateData and
        // displayChart calls read it.
        driverIndexButton.setOnClickListener {
            isUserSelectedCompanyPoint = false
            userSelectedDriverIndex()
        }
        companyPointButton.setOnClickListener {
            isUserSelectedCompanyPoint = true
            userSelectedCompanyPoint()
        }

        // data Update
        updateData()
        // Runs after updateData. The photo loading is asynchronous and does not depend on the
        // selected mode.
        getCurrentUserPhoto()
    }

    /**
     * Fills the score and its rating drawable from the cached score bar model, then computes the
     * change between the last two entries of the cached twelve-month list. Failures in either part
     * are only logged, leaving the views as they were.
     */
    private fun updateData(){
        val currentUserScoreBarModel = SessionManager.getInstance().currentUserScoreBarModel
        try {
            if (currentUserScoreBarModel?.user != null) {
                if (isUserSelectedCompanyPoint) {
                    userScore.text = currentUserScoreBarModel.user.customPoint
                    // A null rating is passed on as an empty string rather than skipping the
                    // background.
                    userScore.background = MentorValues.getRatingDrawable(currentUserScoreBarModel.user.customPointRating ?: "")
                } else {
                    userScore.text = currentUserScoreBarModel.user.score
                    userScore.background = MentorValues.getRatingDrawable(currentUserScoreBarModel.user.rating ?: "")
                }
            }
        } catch (e: Exception) {
            logger.error("Score bar exception: $e")
        }

        // driver index over past 30 days
        val twelveMonthScores = SessionManager.getInstance().currentUserTwelveMonthDriverIndexScore
        if (!twelveMonthScores.isNullOrEmpty()) {
            try {
                // The last entry is treated as the current month and the one before it as the
                // previous month.
                val currentMonth = twelveMonthScores[twelveMonthScores.size - 1]
                val lastMonth = if (twelveMonthScores.size > 1) {
                    twelveMonthScores[twelveMonthScores.size - 2]
                } else {
                    null
                }
                val currentValue = if(isUserSelectedCompanyPoint) currentMonth.customPoint else currentMonth.driverIndexValue
                // With a single entry there is no previous month, so lastValue is 0 and the change
                // equals the current value.
                val lastValue = if (lastMonth == null) 0f else if(isUserSelectedCompanyPoint) lastMonth.customPoint else lastMonth.driverIndexValue
                val value = lastValue.let { currentValue.minus(it) }
                // Rounds to two decimals. For example, current 72.5 and last 70.123 give 2.377,
                // times 100 is 237.7, which rounds to 238, and 238 / 100.0 gives 2.38.
                var moveValue = Math.round(value * 100) /100.0
                // Only a positive change gets an explicit "+". A negative value already carries
                // "-" from toString, and zero shows no sign.
                var text = if (moveValue < 0) {
                    resources.getString(R.string.driver_index_changed_over_30_days, moveValue.toString())
                } else if(moveValue > 0){
                    "+" + resources.getString(R.string.driver_index_changed_over_30_days, moveValue.toString())
                } else {
                    resources.getString(R.string.driver_index_changed_over_30_days, moveValue.toString())
                }

                // A drop is colored green and a rise red. Zero is set as plain text with no span.
                if (moveValue<0) {
                    highlightTextPart(changesPast30Days, text, Color.GREEN)
                } else if(moveValue>0) {
                    highlightTextPart(changesPast30Days, text, Color.RED)
                } else {
                    changesPast30Days.text = text
                }

            }catch (e:Exception){
                logger.error("Twelve month driver index exception: $e")
            }

        }
    }

    /**
     * Marks the driver index button as active and retitles the chart, then redraws the score and
     * chart for the flag the caller has just set.
     */
    private fun userSelectedDriverIndex() {
        driverIndexButton.setTextColor(MentorValues.getColor(R.color.route_blue))
        companyPointButton.setTextColor(MentorValues.getColor(R.color.text_grey))
        chartName.setText(R.string.driver_index_past_12_months_two_line)
        updateData()
        getPastTwelveMonthIndex()
    }

    /**
     * Mirror of userSelectedDriverIndex for company points. The caller must set
     * isUserSelectedCompanyPoint to true first.
     */
    private fun userSelectedCompanyPoint() {
        driverIndexButton.setTextColor(MentorValues.getColor(R.color.text_grey))
        companyPointButton.setTextColor(MentorValues.getColor(R.color.route_blue))
        chartName.setText(R.string.company_point_past_12_months_two_line)
        updateData()
        getPastTwelveMonthIndex()
    }

    /**
     * Two independent loads can both run. A cached image is decoded on the thread pool. If the
     * session reports the image is stale, it is then downloaded, and the cached copy is re-read,
     * so the downloaded image can replace the one shown first.
     */
    private fun getCurrentUserPhoto(){
        if (SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId) != null) {
            try {
                CircleUtil.ReadImageFromCache(SessionManager.getInstance().userId, object : BackgroundTaskWithValueBitmapListener {
                    override fun onTaskComplete(image: Bitmap?) {
                        userIcon.setImageBitmap(image)
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            catch (ex: Exception){
                logger.error("Error in reading current user data from database", ex)
            }
        }
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(SessionManager.getInstance().userId)) {
            try {
                NetworkTask.LoadUserImageTask(SessionManager.getInstance().userId, object : BackgroundTaskListener{
                    override fun onTaskComplete() {
                        try {
                            if (SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId) != null) {
                                userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId))
                            }
                        }catch (ex: Exception){
                            logger.error("Error in reading current user image from network " + ex.localizedMessage)
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }catch (ex: Exception){
                logger.error("Error in reading current user image from network", ex)
            }
        }
    }

    /**
     * The span runs from index 0 up to the first space, exclusive at both ends, so only the first
     * word of text gets the color.
     */
    private fun highlightTextPart(textView: TextView, text: String, color: Int) {
        val spannable = SpannableString(text)
        val highlightSpan = ForegroundColorSpan(color)
        spannable.setSpan(highlightSpan, 0, text.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    /**
     * Any non-null cached list is used, even an empty one. Only a null cache triggers a fetch, and
     * this method does not write the fetched list back to the cache.
     */
    private fun getPastTwelveMonthIndex() {
        val twelveMonthScores = SessionManager.getInstance().currentUserTwelveMonthDriverIndexScore
        if (twelveMonthScores != null) {
            displayChart(twelveMonthScores)
        } else {
            val observable: Observable<GenericResponse> = Observable.fromCallable {
                SessionManager
                    .getInstance()
                    .currentUserTwelveMonthDriverIndex
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A successful response is cast to a list of driver index models and charted. An
            // unsuccessful one maps its status to a dialog, and a thrown error is only logged.
            val disposable = observable.subscribe(
                { result ->
                    if (result.isSuccessful) {
                        displayChart(result.responseObject as List<CoachingSessionDriverIndexModel>)
                    } else {
                        handleError(result.status)
                    }
                }
            ) { e ->
                logger.error("getPastTwelveMonthIndex error is " + e.message)
            }
            // Registered here so that onStop cancels the fetch if it has not finished.
            disposables.add(disposable)
        }
    }

    /**
     * The chart always uses the TOTAL category. Company point mode draws CHART_TYPE.DRIVER_INDEX,
     * and driver index mode draws CHART_TYPE.DRIVER_INDEX_TREND.
     */
    private fun displayChart(driverIndexList: List<CoachingSessionDriverIndexModel>){
        chart.updateChartGraph(
            chart,
            ScoreCategory.TOTAL.name,
            chart.getTotalScoreList(driverIndexList),
            if (isUserSelectedCompanyPoint) NewLineChart.CHART_TYPE.DRIVER_INDEX else NewLineChart.CHART_TYPE.DRIVER_INDEX_TREND
        )
        chart.isHorizontalScrollBarEnabled = true
    }

    /**
     * Status -1 shows the no-network message, -2 the logged-out message, and -3 or 400 the
     * internal error message. Any other status shows nothing.
     */
    private fun handleError(error: Int) {
        when (error) {
            -1 -> displayDialog(R.string.error_title, R.string.no_network)
            -2 -> displayDialog(R.string.error_title, R.string.you_have_been_logged_out)
            -3, 400 -> displayDialog(R.string.error_title, R.string.internal_error)
        }
    }

    /**
     * Shows a non-cancelable dialog that closes only through its button. It is kept in alertDialog
     * so that onDestroy can dismiss it, and a failure to show it is logged.
     */
    private fun displayDialog(title: Int, body: Int) {
        try {
            alertDialog = AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setMessage(getString(body))
                .setCancelable(false)
                .setPositiveButton(
                    android.R.string.yes
                ) { dialog, _ -> dialog.dismiss() }
                .show()
        } catch (e: Exception) {
            logger.error("Failed to display alert: " + e.localizedMessage)
        }
    }

    /**
     * Uses the cached event summary for this eid only when it exists and was updated less than 6 *
     * 60 * 60 * 1000 = 21,600,000 ms (six hours) ago. Otherwise it fetches from the network.
     */
    private fun displayEventCount(eid: String) {
        val currentTime = Date().time
        val eventMap = SessionManager.getInstance().driverSummaryEventMap
        // check time validation
        val timeValid = if (eventMap != null && eventMap[eid] != null) {
            currentTime - eventMap[eid]?.lastUpdate!!
        } else {
            // With no cached entry, the age is taken as the full current time, which is far above
            // six hours, so the network path is chosen.
            currentTime
        }
        if (timeValid < 6 * 60 * 60 * 1000 && eventMap != null && eventMap[eid]?.driverIndexActiveEventModels != null) {
            // use local cache if the difference is not long
            eventMap[eid]?.driverIndexActiveEventModels?.let { displayDriverSummary(it) }
        }else {
            // fetch from network if no local data
            getDriverActiveEventSummary(eid)
        }
    }

    /**
     * An unsuccessful response and a thrown error are handled the same way: all three counts show
     * not available.
     */
    private fun getDriverActiveEventSummary(eid: String) {
        val observable: Observable<GenericResponse> =
            Observable.fromCallable { SessionManager.getInstance().currentUserDriverIndexActiveEventSummary }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
            observable.subscribe(
                { result ->
                    if (result.isSuccessful) {
                        displayDriverSummary(result.responseObject as List<com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent>)
                    } else {
                        showNAForError()
                    }
                }
            ) {
                showNAForError()
            }
        disposables.add(disposable)
    }

    private fun showNAForError() {
        collisionCount.text = MentorValues.getString(R.string.not_available)
        licenseCount.text = MentorValues.getString(R.string.not_available)
        incidentCount.text = MentorValues.getString(R.string.not_available)
    }

    /**
     * All three counts are reset to "0" first, so any type absent from the list shows zero. A
     * later entry of the same type overwrites an earlier one.
     */
    private fun displayDriverSummary(driverIndexActiveEvents: List<com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent>) {
        collisionCount.text = "0"
        licenseCount.text = "0"
        incidentCount.text = "0"
        for (event in driverIndexActiveEvents) {
            // Types are matched case-insensitively by lowercasing with the default locale. Unknown
            // types are logged and skipped.
            when (event.eventType?.lowercase(Locale.getDefault())) {
                "collision" -> collisionCount.text = event.events.toString()
                "license" -> {
                    // A negative license count is shown as not available instead of as a number.
                    if (event.events >= 0) {
                        licenseCount.text = event.events.toString()
                    } else {
                        licenseCount.text = MentorValues.getString(R.string.not_available)
                    }
                }
                "incident" -> incidentCount.text = event.events.toString()
                else -> logger.error("Not supported type")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        logger.info("clear the disposables")
        // clear() disposes pending requests but keeps the container usable for later adds.
        // onCreate does not run again after a restart, so onRestart requests the data again.
        disposables.clear()
    }

    /**
     * Only the chart and event counts are requested again here. The score text and photo keep what
     * onCreate set.
     */
    override fun onRestart() {
        super.onRestart()
        getPastTwelveMonthIndex()
        displayEventCount(SessionManager.getInstance().eid)
    }

    /**
     * The dialog is dismissed only if it is still showing. Any exception while dismissing is
     * swallowed, so it cannot interrupt teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (alertDialog != null) {
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                    alertDialog = null
                }
            }
        }catch (e:Exception) {}
    }

}
