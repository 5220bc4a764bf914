/*
 * Shows a circle member's profile, found by the circle and user ids in the arguments, with score
 * cards and a counter of open playlist items or new courses. On the signed-in user's own profile
 * it also shows an index box and a twelve-month chart. A tab, whose state lives in
 * userSelectedTab, switches them between company points and driver index. For a mentor insight
 * user the cards are replaced by event counts, read from a six-hour session cache or fetched on an
 * io thread. Poke, clap and taunt buttons send circle messages and share the uiActive flag, so
 * only one send runs at a time.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheField
import com.zenlara.mentor.lite.cache.CachePolicyManager.CacheUpdateListener
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity
import com.zenlara.mentor.lite.coaching.ui.fragment.DriverInsightsFragment
import com.zenlara.mentor.lite.coaching.util.CoachingUtil
import com.zenlara.mentor.lite.custom.TrendCard
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.model.ScoreRating
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.ui.custom.NewLineChart
import com.zenlara.mentor.lite.ui.custom.model.TotalScore
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.Util
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.apache.log4j.Logger

/**
 * Profile page of a circle member.
 */
class UserProfileFragment : EdBaseFragment(), CacheUpdateListener {
    /**
     * Read from the arguments in onActivityCreated. initViewResource and formMessageBody assert
     * both ids non-null, so the fragment must be created through newInstance or with the same
     * argument keys.
     */
    private var userId: String? = null
    private var circleId: String? = null
    /**
     * Looked up once in initViewResource. When it is null, no score card or tab is set up and the
     * six card fields stay unassigned; refreshContent then leaves the counter untouched.
     */
    private var currentUser: CircleUser? = null
    /**
     * The card fields are assigned only inside initViewResource's currentUser check; ficoCard
     * shows the TOTAL category.
     */
    private lateinit var ficoCard: TrendCard
    private lateinit var aCard: TrendCard
    private lateinit var bCard: TrendCard
    private lateinit var cCard: TrendCard
    private lateinit var dCard: TrendCard
    private lateinit var sCard: TrendCard
    private lateinit var scrollContainer: ScrollView
    private lateinit var rootScroll: View

    /** coaching parts  */
    private lateinit var sectionSelectionButtonView: ConstraintLayout
    private lateinit var driverIndexScoreTitle: TextView
    private lateinit var driverIndexScoreValue: TextView
    private lateinit var indexBoxView: ConstraintLayout
    private lateinit var chartName: TextView
    private lateinit var indexChart: NewLineChart
    private lateinit var chartView: ConstraintLayout
    private lateinit var driverIndexButton: TextView
    private lateinit var companyPointButton: TextView
    /**
     * Scoring method from the session, read before initViewResource so the own-profile branch can
     * choose which tabs exist.
     */
    private var userScoringIndex: UserScoringIndex? = null
    /**
     * Twelve-month totals rebuilt by updateChartAndIndexScoreView and drawn by updateChartView;
     * the list starts empty.
     */
    private var driverIndexTotalScores: List<TotalScore> = ArrayList()
    private enum class UserSelectedTab {
        CompanyPoint, DriverIndex
    }

    /**
     * The tab buttons, the score box and the chart all follow this tab. It is reset in
     * initViewResource for the own profile and changed afterwards only by the two tab buttons.
     */
    private var userSelectedTab: UserSelectedTab = UserSelectedTab.CompanyPoint
    private lateinit var playListCountTv: TextView
    private val disposables = CompositeDisposable()
    /**
     * Both loggers use the same name: log is public, logger is private, and the file uses either
     * one.
     */
    val log: Logger = Logger.getLogger("UserProfileFragment")!!
    private val logger = Logger.getLogger("UserProfileFragment")
    /**
     * The host activity when it implements UserScoreDetailCallback, set in onAttach.
     * updateChartAndIndexScoreView reports the shown score and rating to it; with no such host the
     * reports are skipped.
     */
    private var callback: DriverInsightsFragment.UserScoreDetailCallback? = null
    /**
     * Failure dialog created once in initViewResource and reused by every send; its OK and cancel
     * handlers reopen the uiActive gate.
     */
    var failedToSendMessage: android.app.AlertDialog? = null
    /**
     * Gate for the three message buttons: true when no send is in flight. Each click sets it to
     * false before sending.
     */
    internal var uiActive = true
    /**
     * Pixel position of the last highlighted chart value, written through Point.set by the chart
     * listener in updateChartView.
     */
    private val topMarkerLocation: Point = Point()
    /**
     * X index of the highlighted chart entry, or -1 after the chart reports that nothing is
     * selected.
     */
    private var currentIndex: Int = -1

    /** message action views  */
    private lateinit var messageActionContainer: ConstraintLayout
    private lateinit var pokeBtn: View
    private lateinit var clapBtn: View
    private lateinit var tauntBtn: View





    /**
     * Runs once the view exists, since initViewResource calls requireView. initInteraction must
     * follow initViewResource because it attaches listeners to the button fields that
     * initViewResource assigns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        log.info("Cache Policy, UserProfileFragment registerCacheListener: " + CacheField.COURSES)
        // COURSES updates call onCacheUpdated, which refreshes the counter. The listener is
        // removed in onPause and registered again in onResume.
        CachePolicyManager.getInstance()!!.registerCacheListener(CacheField.COURSES, this)
        // Without arguments both ids stay null and the non-null assertions in initViewResource
        // fail.
        if (arguments != null) {
            circleId = requireArguments().getString(circle_id)
            userId = requireArguments().getString(user_id)
        }
        // Null when the session has no scoring method; initViewResource then selects the driver
        // index tab for the own profile.
        userScoringIndex = SessionManager.getInstance()?.scoringMethod
        initViewResource()
        initInteraction()

        // For a mentor insight user the score cards are hidden and the status view with the four
        // event counters is shown, filled for the session's eid. cardPart and statusView are found
        // in initViewResource, so this step must come after it.
        if (CircleUtil.isMentorInsightUser(currentUser)) {
            cardPart.visibility = View.GONE
            statusView.visibility = View.VISIBLE
            displayEventCount(SessionManager.getInstance()!!.eid)
        }
    }

    /**
     * Runs before onActivityCreated, so callback is already set when initViewResource first
     * reports the selected score.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keep the host as callback when it implements the interface
        if (context is DriverInsightsFragment.UserScoreDetailCallback) callback = context

    }

    /**
     * Also refreshes the counter on each return to the foreground, which covers course changes
     * missed while the listener was removed.
     */
    override fun onResume() {
        super.onResume()

        // The COURSES listener removed in onPause is registered again here.
        CachePolicyManager.getInstance()!!.registerCacheListener(CacheField.COURSES, this)
        this.refreshContent()

    }

    /**
     * While paused, no COURSES update reaches refreshContent.
     */
    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance()!!.unRegisterCacheUpdateListener(CacheField.COURSES, this)
    }


    /**
     * Called by CachePolicyManager for COURSES changes while registered; refreshContent itself
     * returns early when isFragmentUIActive is false.
     */
    override fun onCacheUpdated() {
        this.refreshContent()
    }

    override fun getLayoutId(): Int {
        return R.layout.circle_profile_fragment
    }

    /**
     * Finds every view, builds the failure dialog, resolves currentUser and sets up the tabs and
     * cards, then wires the event tiles. The card data depends on whose profile this is: the
     * signed-in user's scores come from the session's driver score list, another member's from the
     * circle user record.
     */
    private fun initViewResource() {
        scrollContainer = requireView().findViewById(R.id.scroll_container)
        rootScroll = requireView().findViewById(R.id.root_scroller)

        /** coaching part   */
        sectionSelectionButtonView = requireView().findViewById(R.id.section_selection_button_view)
        companyPointButton = requireView().findViewById(R.id.company_point_button)
        driverIndexButton = requireView().findViewById(R.id.driver_index_button)
        indexBoxView = requireView().findViewById(R.id.index_box_view)
        driverIndexScoreTitle = requireView().findViewById(R.id.driver_index_score_title)
        driverIndexScoreValue = requireView().findViewById(R.id.driver_index_score_value)
        chartView = requireView().findViewById(R.id.chart_view)
        chartName = requireView().findViewById(R.id.chart_name)
        indexChart = requireView().findViewById(R.id.index_chart)
        playListCountTv = requireView().findViewById(R.id.new_item_tv)

        // Hidden unless the own profile offers both scoring methods.
        sectionSelectionButtonView.visibility = View.GONE
        // The OK button, or cancelling the dialog, clears uiActive after a failed send. While this
        // dialog is on screen, no further poke, clap or taunt is accepted.
        failedToSendMessage = android.app.AlertDialog.Builder(activity)
            .setMessage(MentorValues.getString(R.string.unable_to_send_the_message))
            .setOnCancelListener { uiActive = true }
            .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> uiActive = true }.create()

        // Both ids are asserted non-null here; a null result skips all of the card and tab setup
        // below.
        currentUser = CircleMessageManager.getInstance()!!.findUserById(userId!!, circleId!!)
        messageActionContainer = requireView().findViewById(R.id.activity_container)

        if (currentUser != null) {
            // The profile is the user's own when the argument id equals the session user id.
            if (userId == SessionManager.getInstance()!!.userId) {
                // Only this scoring method shows the tab buttons. Each button sets the tab, then
                // restyles the box and chart.
                if (userScoringIndex == UserScoringIndex.DriverIndexAndCompanyPoints) {
                    sectionSelectionButtonView.visibility = View.VISIBLE
                    userSelectedTab = UserSelectedTab.CompanyPoint
                    companyPointButton.setOnClickListener {
                        userSelectedTab = UserSelectedTab.CompanyPoint
                        updateUpperTabButtonAndUi()
                    }

                    driverIndexButton.setOnClickListener {
                        userSelectedTab = UserSelectedTab.DriverIndex
                        updateUpperTabButtonAndUi()
                    }
                } else {
                    // Any value other than CompanyPointsOnly, null included, selects the driver
                    // index tab, and no buttons are shown.
                    userSelectedTab = if (userScoringIndex == UserScoringIndex.CompanyPointsOnly) {
                        UserSelectedTab.CompanyPoint
                    } else {
                        UserSelectedTab.DriverIndex
                    }
                }
                // Styles the tabs and refreshes the index box, the callback and the chart for the
                // chosen tab.
                updateUpperTabButtonAndUi()
                updateChartAndIndexScoreView()


                // Session scores are copied into Score objects, so the cards get the same type as
                // they do for other members.
                val telematicsScoreList = convertModelScoresToTelematicsScores()

                ficoCard = requireView().findViewById(R.id.overall_card)
                ficoCard.setupCategory(ScoreCategory.TOTAL, telematicsScoreList)
                ficoCard.updateBackground(true)

                aCard = requireView().findViewById(R.id.a_card)
                aCard.setupCategory(ScoreCategory.ACCELERATION, telematicsScoreList)
                aCard.updateBackground(true)

                bCard = requireView().findViewById(R.id.b_card)
                bCard.setupCategory(ScoreCategory.BRAKING, telematicsScoreList)
                bCard.updateBackground(true)

                cCard = requireView().findViewById(R.id.c_card)
                cCard.setupCategory(ScoreCategory.CORNERING, telematicsScoreList)
                cCard.updateBackground(true)

                dCard = requireView().findViewById(R.id.d_card)
                dCard.setupCategory(ScoreCategory.DISTRACTION, telematicsScoreList)
                dCard.updateBackground(true)

                sCard = requireView().findViewById(R.id.s_card)
                sCard.setupCategory(ScoreCategory.SPEEDING, telematicsScoreList)
                sCard.updateBackground(true)
            } else {
                // Another member's profile shows no tabs, index box or chart, only the cards built
                // from currentUser.scores.
                sectionSelectionButtonView.visibility = View.GONE
                indexBoxView.visibility = View.GONE
                chartView.visibility = View.GONE

                ficoCard = requireView().findViewById(R.id.overall_card)
                ficoCard.setupCategory(ScoreCategory.TOTAL, currentUser?.scores)
                ficoCard.updateBackground(true)
                aCard = requireView().findViewById(R.id.a_card)
                aCard.setupCategory(ScoreCategory.ACCELERATION, currentUser?.scores)
                aCard.updateBackground(true)
                bCard = requireView().findViewById(R.id.b_card)
                bCard.setupCategory(ScoreCategory.BRAKING, currentUser?.scores)
                bCard.updateBackground(true)
                cCard = requireView().findViewById(R.id.c_card)
                cCard.setupCategory(ScoreCategory.CORNERING, currentUser?.scores)
                cCard.updateBackground(true)
                dCard = requireView().findViewById(R.id.d_card)
                dCard.setupCategory(ScoreCategory.DISTRACTION, currentUser?.scores)
                dCard.updateBackground(true)
                sCard = requireView().findViewById(R.id.s_card)
                sCard.setupCategory(ScoreCategory.SPEEDING, currentUser?.scores)
                sCard.updateBackground(true)
            }
        }

        // Found whatever currentUser is, because the mentor insight path and the event summary
        // write to these counters.
        collisionCount = requireView().findViewById(R.id.num_collision)
        licenseCount = requireView().findViewById(R.id.num_license)
        incidentCount = requireView().findViewById(R.id.num_incident)
        roadRiskCount = requireView().findViewById(R.id.num_road_risk)

        incidentView = requireView().findViewById(R.id.incident_view)
        licenseView = requireView().findViewById(R.id.license_view)
        roadRiskView = requireView().findViewById(R.id.road_risk_view)
        collisionView = requireView().findViewById(R.id.collision_view)
        cardPart = requireView().findViewById(R.id.card_part)
        statusView = requireView().findViewById(R.id.status_view)
        pokeBtn = requireView().findViewById(R.id.poke_btn)
        clapBtn = requireView().findViewById(R.id.clap_btn)
        tauntBtn = requireView().findViewById(R.id.taunt_btn)



        // Each tile opens EventDetailActivity only after displayDriverSummary has set its flag.
        // Taps before the summary arrives, or after a failed fetch, do nothing.
        incidentView.setOnClickListener {
            if (hasIncident) {
                displayEventDetail("incident", "Coaching_event_detail_incident")
            }
        }

        collisionView.setOnClickListener {
            if (hasCollision) {
                displayEventDetail("collision", "Coaching_event_detail_collision")
            }
        }

        // Road risk needs a vrm count above zero. When the session lets the user select the
        // company index, it also needs a road risk custom point, checked by
        // shouldRoadRiskEnableForCompanyPoint.
        roadRiskView.setOnClickListener {
            if (hasRoadRisk) {
                if (SessionManager.getInstance()!!.isUserCouldSelectCompanyIndex) {
                    //user select company points
                    if (shouldRoadRiskEnableForCompanyPoint()) {
                        displayEventDetail("vrm", "Coaching_event_detail_road_risk")
                    }
                } else {
                    //normal driver index
                    displayEventDetail("vrm", "Coaching_event_detail_road_risk")
                }
            }
        }

        licenseView.setOnClickListener {
            if (hasLicense) {
                displayEventDetail(
                    "license",
                    "Coaching_event_detail_license"
                )
            }
        }
    }

    /**
     * Logs the analytics event, then opens the event detail screen with these extras: the event
     * type, the session eid, the company-index flag under the CompanyCode key, and
     * IsFromDashboardKey set to true.
     */
    private fun displayEventDetail(eventType: String, eventTracker: String) {
        EventTracker.trackFirebaseEvent(eventTracker)
        val eventIntent = Intent(activity, EventDetailActivity::class.java)
        eventIntent.putExtra("type", eventType)
        eventIntent.putExtra("eid", SessionManager.getInstance()!!.eid)
        eventIntent.putExtra(
            "CompanyCode",
            SessionManager.getInstance()!!.isUserCouldSelectCompanyIndex
        )
        eventIntent.putExtra("IsFromDashboardKey", true)

        startActivity(eventIntent)
    }

    /**
     * Needs an attached activity. The dialog is kept in alertDialog so onDestroy can dismiss it; a
     * failure to build or show it is only logged.
     */
    private fun showNoDataAvailableAlert(message: String) {
        if (activity != null) {
            try {
                alertDialog = AlertDialog.Builder(requireActivity())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }.create()
                alertDialog?.show()
            } catch (e: Exception) {
                log.error("failed to show no data available!! " + e.localizedMessage)
            }
        }
    }

    /**
     * True only when the session's active event rating has a road risk model whose customPoint is
     * non-empty and is not the exact text 0.0. The check compares strings, so 0.0 gives false
     * while 0 or 0.00 gives true. Any exception while reading the session yields false.
     */
    private fun shouldRoadRiskEnableForCompanyPoint(): Boolean {
        return try {
            val driverActiveEventRating = SessionManager.getInstance()!!.getDriverActiveEventRating()
            var enable = false
            if (driverActiveEventRating?.getDriverActiveEventRatingRoadRiskModel() != null) {
                if (!driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().customPoint.isNullOrEmpty() &&
                    driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().customPoint != "0.0"
                ) {
                    enable = true
                }
            }
            enable
        } catch (e: Exception) {
            log.error("Failed to get road risk! " + e.localizedMessage)
            false
        }
    }

    /**
     * Restyles the two tab buttons so the selected one gets white text and the blue drawable, and
     * the other gets grey text. It then sets the score title and chart name and refreshes the
     * score box and chart. Titles that may contain the registered sign go through setScoreText;
     * the company points title is shown in all caps instead.
     */
    private fun updateUpperTabButtonAndUi() {
        when (userSelectedTab) {
            UserSelectedTab.CompanyPoint -> {
                driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey))
                driverIndexButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.round_left_corner_white)
                companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color))
                companyPointButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.round_right_corner_blue)
                driverIndexScoreTitle.setText(R.string.company_points_rating)
                driverIndexScoreTitle.isAllCaps = true
                setScoreText(chartName, MentorValues.getString(R.string.company_point_past_12_months_two_line))
            }
            UserSelectedTab.DriverIndex -> {
                setScoreText(driverIndexScoreTitle, MentorValues.getString(R.string.driver_index_rating))
                setScoreText(chartName, MentorValues.getString(R.string.driver_index_past_12_months_two_line))
                driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color))
                driverIndexButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.round_right_corner_blue)
                companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey))
                companyPointButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.round_left_corner_white)
                driverIndexScoreTitle.isAllCaps = false
            }
            else -> {
                logger.error("Type is not supported! " + userSelectedTab.name)
            }
        }
        updateChartAndIndexScoreView()
        updateChartView()
    }

    /**
     * Rebuilds the chart totals from the session's twelve-month index score, then fills the index
     * box for the selected tab from the session's score bar model. Company points use customPoint
     * and customPointRating; driver index uses score and rating. The rating picks the box
     * background through CoachingUtil, and both values go to callback. With no model or no value,
     * the box shows 0.00 on the grey divider colour and callback gets -1.0 with an empty rating.
     */
    private fun updateChartAndIndexScoreView() {
        var operationBackgroundDrawable = MentorValues.getDrawable(R.color.divider_grey) /*gray */
        val totalScore = SessionManager.getInstance()!!.getCurrentUserTwelveMonthDriverIndexScore()
        driverIndexTotalScores = indexChart.getTotalScoreList(totalScore)

        val currentUserScoreBarModel = SessionManager.getInstance()!!.getCurrentUserScoreBarModel()
        // Stays as shown when the selected value is missing.
        var driverIndexScore = "0.00"
        when (userSelectedTab) {
            UserSelectedTab.CompanyPoint -> if (currentUserScoreBarModel != null && currentUserScoreBarModel.user.customPoint != null) {
                driverIndexScore = currentUserScoreBarModel.user.customPoint.toString()
                operationBackgroundDrawable = CoachingUtil.getCompanyPointColorCodingDrawable(
                    currentUserScoreBarModel.user.customPointRating
                    )

                // Reports the shown value as a Double; the final flag is false on every call in
                // this method.
                callback?.userSelectTab(currentUserScoreBarModel.user.customPoint.toDouble(),
                    currentUserScoreBarModel.user.customPointRating, false)
            } else {
                callback?.userSelectTab(-1.0, "", false)
            }
            UserSelectedTab.DriverIndex -> if (currentUserScoreBarModel != null && currentUserScoreBarModel.user.score != null) {
                // The score is shown as it stands, while callback gets it parsed to a Double.
                driverIndexScore = currentUserScoreBarModel.user.score
                operationBackgroundDrawable = CoachingUtil.getCompanyPointColorCodingDrawable(
                    currentUserScoreBarModel.user.rating)

                callback?.userSelectTab(currentUserScoreBarModel.user.score.toDouble(),
                    currentUserScoreBarModel.user.rating, false)
            } else {
                callback?.userSelectTab(-1.0, "", false)
            }
        }

        driverIndexScoreValue.text = driverIndexScore
        indexBoxView.background = operationBackgroundDrawable
        updateChartView()
    }

    /**
     * Draws driverIndexTotalScores as the TOTAL series: as DRIVER_INDEX for company points and as
     * DRIVER_INDEX_TREND for driver index, and only while the fragment has a context. The scroll
     * bar and selection listener are set on every call, and each call replaces the previous
     * listener.
     */
    private fun updateChartView() {
        val context = context
        if (context != null) {
            when (userSelectedTab) {
                UserSelectedTab.CompanyPoint -> {
                    chartView.visibility = View.VISIBLE
                    indexChart.updateChartGraph(
                        indexChart,
                        ScoreCategory.TOTAL.name,
                        driverIndexTotalScores,
                        NewLineChart.CHART_TYPE.DRIVER_INDEX
                    )
                }
                UserSelectedTab.DriverIndex -> {
                    chartView.visibility = View.VISIBLE
                    indexChart.updateChartGraph(
                        indexChart,
                        ScoreCategory.TOTAL.name,
                        driverIndexTotalScores,
                        NewLineChart.CHART_TYPE.DRIVER_INDEX_TREND
                    )
                }
                else -> {
                    logger.warn("Type is not supported! " + userSelectedTab.name)
                }
            }
        } else {
            logger.info("FRAGMENT IS IN BACKGROUND")
        }
        indexChart.isHorizontalScrollBarEnabled = true
        indexChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // Point.set(x, y) with the highlight's pixel x and y, each rounded to the nearest
                // integer.
                topMarkerLocation[h.xPx.roundToInt()] = h.yPx.roundToInt()
                currentIndex = h.x.toInt()
            }

            override fun onNothingSelected() {
                currentIndex = -1
            }
        })
    }

    /**
     * Superscripts the first registered sign in the text. With the sign at index 12, the span
     * covers 12 to 13. When the text has no sign, indexOf gives -1, setSpan throws, and the catch
     * shows the plain text instead.
     */
    private fun setScoreText(textView: TextView, text: String) {
        try {
            val spannableString = SpannableString(text)
            val suffixIndex = text.indexOf("\u00ae")
            spannableString.setSpan(SuperscriptSpan(), suffixIndex, suffixIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        } catch (exception: Exception) {
            textView.text = text
        }
    }

    /**
     * Whether the given user does not share content in the given circle.
     */
    private fun isCurrentUserNotSharing(mCurrentCircleId: String?, mCircleUser: CircleUser?): Boolean {
        // A missing circle id or user counts as not sharing. Otherwise the result is true when any
        // of three settings equals 0: shareToMyColleague for a non-manager in the work team
        // circle, setting in any circle that is not the coaching circle, or shareToMyReport for a
        // manager in the work team circle. A null setting never counts as not sharing.
        if (mCurrentCircleId == null || mCircleUser == null) return true
        if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId)) {
            val shareToColleague = mCircleUser.shareToMyColleague
            if (shareToColleague != null && shareToColleague == 0 && !mCircleUser.isManager) return true
        }

        if (!CircleUtil.isCoachingCircle(mCurrentCircleId)) {
            val setting = mCircleUser.setting
            if (setting != null && setting.toInt() == 0) {
                return true
            }
        }
        if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId) && mCircleUser.isManager) {
            val shareToMyReport = mCircleUser.shareToMyReport
            if (shareToMyReport != null && shareToMyReport == 0) {
                return true
            }
        }
        return false
    }

    /**
     * Copies the value and category of each session driver score and maps its rating to
     * ScoreRating by enum name, so every source rating name must exist in ScoreRating or valueOf
     * throws. A null or empty list gives an empty result.
     */
    private fun convertModelScoresToTelematicsScores(): List<Score> {
        val scores = SessionManager.getInstance()!!.driverScoreList?.scores
        val results = ArrayList<Score>()

        if (scores != null && !scores.isEmpty()) {
            for (score in scores) {
                val data = Score()
                data.value = score.value
                data.category = score.category
                data.rating = ScoreRating.valueOf(score.rating.name)

                results.add(data)
            }
        }

        return results
    }


    /**
     * Argument keys shared by newInstance and onActivityCreated.
     */
    companion object {
        const val circle_id = "circle_id"
        const val user_id = "user_id"



        /**
         * Builds the fragment with both ids as arguments, which is what onActivityCreated reads.
         */
        fun newInstance(cId: String, uId: String): UserProfileFragment {
            val args = Bundle()
            args.putString(circle_id, cId)
            args.putString(user_id, uId)

            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Event tiles and their counters, found in initViewResource and filled on the mentor insight
     * path.
     */
    private lateinit var incidentView: ConstraintLayout

    private lateinit var licenseView: ConstraintLayout
    private lateinit var roadRiskView: ConstraintLayout
    private lateinit var collisionView: ConstraintLayout
    private lateinit var cardPart: ConstraintLayout
    private lateinit var statusView: ConstraintLayout

    private lateinit var collisionCount: TextView
    private lateinit var incidentCount: TextView
    private lateinit var licenseCount: TextView
    private lateinit var roadRiskCount: TextView

    /**
     * Set by displayDriverSummary when the matching event type arrives; the tile click handlers
     * open details only while the flag is true. They start false and are changed nowhere else.
     */
    private var hasIncident: Boolean = false
    private var hasCollision: Boolean = false
    private var hasLicense: Boolean = false
    private var hasRoadRisk: Boolean = false
    /**
     * Last dialog from showNoDataAvailableAlert or displayDialog. A newer dialog replaces the
     * reference, and onDestroy dismisses only the one held here.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Uses the session's cached summary for eid when it holds event models and its lastUpdate is
     * less than 21,600,000 ms old (6 × 60 × 60 × 1000); otherwise it fetches. For example, an
     * entry updated two hours ago is 7,200,000 ms old, so the cache is used. A missing map or
     * entry gives lastUpdate 0, which makes the age equal to the current epoch time, so a fetch
     * runs.
     */
    private fun displayEventCount(eid: String) {
        val currentTimeInMillis = Date().time
        val lastUpdateToDriverSummaryMap: Long = if (SessionManager.getInstance()!!.getDriverSummaryEventMap() != null) {
            if (SessionManager.getInstance()!!.getDriverSummaryEventMap()!![eid] != null) {
                SessionManager.getInstance()!!.getDriverSummaryEventMap()!![eid]?.lastUpdate!!
            } else {
                0L
            }
        } else {
            0L
        }
        // cached summary is reused for six hours
        val isLessThanSixHour: Boolean = currentTimeInMillis - lastUpdateToDriverSummaryMap < 21600000L
        if (isLessThanSixHour &&
            SessionManager.getInstance()!!.getDriverSummaryEventMap() != null &&
            SessionManager.getInstance()!!.getDriverSummaryEventMap()!![eid]?.getDriverIndexActiveEventModels() != null
        ) {
            val driverIndexActiveEvents = SessionManager.getInstance()!!.getDriverSummaryEventMap()!![eid]?.getDriverIndexActiveEventModels()
            if (driverIndexActiveEvents != null) {
                displayDriverSummary(driverIndexActiveEvents)
            }
        } else {
            getDriverActiveEventSummary(eid)
        }
    }

    /**
     * Reads the session's summary on an io thread and handles the GenericResponse on the main
     * thread. A successful response is displayed; an unsuccessful response, or any error in the
     * chain, shows N/A on all four counters. The subscription is held in disposables, so clearing
     * them in onStop drops a result that arrives later.
     */
    private fun getDriverActiveEventSummary(eid: String) {
        val responseObservable = Observable.fromCallable {
            SessionManager.getInstance()!!.currentUserDriverIndexActiveEventSummary
        }

        val eventSummaryDisposable = responseObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ genericResponse: GenericResponse ->
                when {
                    genericResponse.isSuccessful -> {
                        // The response object must be a list of DriverIndexActiveEvent for this
                        // cast to hold.
                        val result = genericResponse.responseObject as List<DriverIndexActiveEvent>
                        displayDriverSummary(result)
                    }
                    else -> {
                        showNAForError()
                    }
                }
            }, {
                showNAForError()
            })

        this.disposables.add(eventSummaryDisposable)

    }

    /**
     * The has flags keep their values, so tiles stay tappable or not as before.
     */
    private fun showNAForError() {
        collisionCount.text = MentorValues.getString(R.string.not_available)
        licenseCount.text = MentorValues.getString(R.string.not_available)
        incidentCount.text = MentorValues.getString(R.string.not_available)
        roadRiskCount.text = MentorValues.getString(R.string.not_available)
    }

    /**
     * Sets the incident, collision and license counters to 0 first; the road risk counter keeps
     * its text unless a vrm entry arrives. Types match regardless of case, so VRM and vrm both
     * reach the road risk branch. Incident and collision set their flag for any count, 0 included.
     * License sets its flag for counts of 0 or more and shows N/A for a negative count. Vrm sets
     * its flag only for counts above 0. Flags for types absent from the list keep their previous
     * values.
     */
    private fun displayDriverSummary(driverIndexActiveEvents: List<DriverIndexActiveEvent>) {
        collisionCount.text = "0"
        licenseCount.text = "0"
        incidentCount.text = "0"

        for (driverIndexActiveEvent in driverIndexActiveEvents) {
            when (driverIndexActiveEvent.eventType?.lowercase(Locale.getDefault())) {
                "incident" -> {
                    incidentCount.text = driverIndexActiveEvent.events.toString()
                    hasIncident = true
                }
                "collision" -> {
                    collisionCount.text = driverIndexActiveEvent.events.toString()
                    hasCollision = true
                }
                "license" -> {
                    if (driverIndexActiveEvent.events >= 0) {
                        licenseCount.text = driverIndexActiveEvent.events.toString()
                        hasLicense = true
                    } else {
                        licenseCount.text = MentorValues.getString(R.string.not_available)
                        hasLicense = false
                    }
                }
                "vrm" -> {
                    if (driverIndexActiveEvent.events > 0) {
                        roadRiskCount.text = driverIndexActiveEvent.events.toString()
                        hasRoadRisk = true
                    } else {
                        hasRoadRisk = false
                        roadRiskCount.text = "0"
                    }
                }
                else -> {
                    logger.error("Not supported type")
                }
            }
        }
    }

    /**
     * Clearing disposes any summary fetch still running, and the composite still accepts new
     * fetches after the fragment restarts.
     */
    override fun onStop() {
        super.onStop()
        logger.info("clear the disposables")
        disposables.clear()
    }

    /**
     * Wires the poke, clap and taunt buttons. The three handlers differ only in the analytics
     * event name and the message type passed to formMessageBody.
     */
    private fun initInteraction() {

        /**
         * Send a Poke to a user.
         *  1. Reject if another send action is currently in flight. //disabled after action is sent, re-enabled
         *     when action is complete (success or error from server)
         *  2. Send notification to server
         *  3. On error, display "Unable to Send the message",
         *     user will be able to try again
         */
        pokeBtn.setOnClickListener {
            // The uiActive gate is shared by poke, clap and taunt, so while any one send is in
            // flight all three buttons ignore taps. It is cleared again on success, on the
            // own-profile path, when the failure dialog cannot be shown, or when that dialog is
            // closed with OK or cancelled.
            if (!this@UserProfileFragment.uiActive) return@setOnClickListener

            // Closed before the message is formed, so a second tap cannot start another send.
            this@UserProfileFragment.uiActive = false
            EventTracker.trackFirebaseEvent("Circles_Poke")

            // On the signed-in user's own profile nothing is sent and the gate reopens at once.
            if (userId != SessionManager.getInstance()!!.userId) {
                CircleMessageManager.getInstance()!!.sendCircleMessage(
                    formMessageBody(
                        CircleMessageManager.getED_POKE()!!
                    ),
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {

                            if (status.isSuccessStatus) {
                                this@UserProfileFragment.uiActive = true
                            } else {

                                // The failure dialog is shown only while the activity is present
                                // and not finishing. Otherwise the gate reopens here, since no
                                // dialog handler would reopen it.
                                if (this@UserProfileFragment.failedToSendMessage != null &&
                                    this@UserProfileFragment.activity != null &&
                                    !this@UserProfileFragment.activity!!.isFinishing
                                ) {
                                    this@UserProfileFragment.failedToSendMessage?.show()
                                } else {
                                    this@UserProfileFragment.uiActive = true
                                }
                            }
                        }
                    })
            } else {
                this@UserProfileFragment.uiActive = true
            }
        }

        /**
         * Send a CLAP to a user.
         *  1. Reject if another send action is currently in flight. //disabled after action is sent, re-enabled
         *     when action is complete (success or error from server)
         *  2. Send notification to server
         *  3. On error, display "Unable to Send the message",
         *     user will be able to try again
         */
        clapBtn.setOnClickListener {
            // Same flow as poke, with the Circles_Clap event and the clap message type.
            if (!this@UserProfileFragment.uiActive) return@setOnClickListener

            this@UserProfileFragment.uiActive = false
            EventTracker.trackFirebaseEvent("Circles_Clap")

            if (userId != SessionManager.getInstance()!!.userId) {
                CircleMessageManager.getInstance()!!.sendCircleMessage(
                    formMessageBody(
                        CircleMessageManager.getED_CLAP()!!
                    ),
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {

                            if (status.isSuccessStatus) {
                                this@UserProfileFragment.uiActive = true
                            } else {

                                if (this@UserProfileFragment.failedToSendMessage != null &&
                                    this@UserProfileFragment.activity != null &&
                                    !this@UserProfileFragment.activity!!.isFinishing
                                ) {
                                    this@UserProfileFragment.failedToSendMessage?.show()
                                } else {
                                    this@UserProfileFragment.uiActive = true
                                }
                            }
                        }
                    })
            } else {
                this@UserProfileFragment.uiActive = true
            }
        }

        /**
         * Send a Taunt/Tease to a user.
         *  1. Reject if another send action is currently in flight. //disabled after action is sent, re-enabled
         *     when action is complete (success or error from server)
         *  2. Send notification to server
         *  3. On error, display "Unable to Send the message",
         *     user will be able to try again
         */
        tauntBtn.setOnClickListener {
            // Same flow as poke. The analytics name is Circles_Tease, and the message type comes
            // from getED_TEASE.
            if (!this@UserProfileFragment.uiActive) return@setOnClickListener

            this@UserProfileFragment.uiActive = false
            EventTracker.trackFirebaseEvent("Circles_Tease")

            if (userId != SessionManager.getInstance()!!.userId) {
                CircleMessageManager.getInstance()!!.sendCircleMessage(
                    formMessageBody(
                        CircleMessageManager.getED_TEASE()!!
                    ),
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                this@UserProfileFragment.uiActive = true
                            } else {
                                if (this@UserProfileFragment.failedToSendMessage != null &&
                                    this@UserProfileFragment.activity != null &&
                                    !this@UserProfileFragment.activity!!.isFinishing
                                ) {
                                    this@UserProfileFragment.failedToSendMessage?.show()
                                } else {
                                    this@UserProfileFragment.uiActive = true
                                }
                            }
                        }
                    })
            } else {
                this@UserProfileFragment.uiActive = true
            }
        }
    }

    /** ====================================================================================================
     * Construct a new message object and return it.
     * @param msgType The type of the new message.
     * @return The CircleMessage instance to be sent
     */
    private fun formMessageBody(msgType: String): CircleMessage {
        // Builds a message to the profile's user. The payload is that user's display name, the
        // recipient list holds only userId, and the circle's manager id comes from the session.
        // Both ids must be non-null and the user must still be found in the circle, or the
        // assertions fail.
        val message = ArrayList<String>()
        val name = CircleMessageManager.getInstance()!!.findUserById(userId!!, circleId!!)
        message.add(Util.getUserName(name!!))

        val ids = ArrayList<String>()
        ids.add(userId!!)
        val managerId = SessionManager.getInstance()!!.getVrmCirclesManagerId(circleId)

        return CircleMessageManager.getInstance()!!.formMessage(
            msgType, circleId!!, ids, message, false, true, managerId
        )
    }


    /**
     * Update the new activity count.
     */
    fun refreshContent() {

        // Does nothing while isFragmentUIActive is false.
        if (!isFragmentUIActive()) {
            return
        }

        // For another member the counter shows the remaining playlist items, total minus
        // completed: total 5 and completed 2 shows 3. A negative difference, such as total 4 and
        // completed 6, leaves the text unchanged. Once a summary exists, both total and completed
        // must be non-null. For the signed-in user the counter shows the number of new courses in
        // the session.
        if (this.currentUser?.userId != SessionManager.getInstance()!!.userId) {
            if (currentUser?.playlistSummary != null) {
                if (currentUser!!.playlistSummary!!.total!! - currentUser!!.playlistSummary!!.completed!! >= 0) {
                    this.playListCountTv.text =
                        (currentUser!!.playlistSummary!!.total!! - currentUser!!.playlistSummary!!.completed!!).toString()
                }
            }
        } else {
            this.playListCountTv.text =
                Util.getNewCoursesNumber(SessionManager.getInstance()!!.courses).toString()
        }
    }

    /**
     * Generic error handler, this will show a general error message
     * @param code
     */
    private fun handleError(code: Int) {
        // Maps codes to messages: -1 means no network, -2 means logged out, and -3 or HTTP 400
        // means internal error. Any other code shows nothing.
        when (code) {
            -1 -> // no network
                displayDialog(
                    R.string.error_title,
                    R.string.no_network
                )
            -2 -> displayDialog(
                R.string.error_title,
                R.string.you_have_been_logged_out
            )
            -3, HttpURLConnection.HTTP_BAD_REQUEST -> // general error
                displayDialog(R.string.error_title, R.string.internal_error)
        }
    }


    /**
     * Generic dialog show fxn
     */
    private fun displayDialog(title: Int, body: Int) {
        // Shows a dialog that cannot be cancelled, only closed with its button, and keeps it in
        // alertDialog. A failure, for example requireContext on a detached fragment, is logged.
        try {
            alertDialog = AlertDialog.Builder(requireContext())
                .setTitle(getString(title))
                .setMessage(getString(body))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes) { dialog, _ -> dialog.dismiss() }
                .show()
        } catch (ex: Exception) {
            logger.error("Failed to display alert: " + ex.localizedMessage)
        }
    }

    /**
     * Dismisses the held dialog only when it is showing, and clears the reference only then;
     * exceptions from dismissal are ignored.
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
        } catch (ex: Exception) {
        }
    }
}
