/*
 * Shows the signed-in driver's dashboard. It draws the driver's score bar beside two comparison
 * bars, four event-rating icons (collision, licence, incident, road risk), the new-course count,
 * personal and predefined circles, and a manager's drivers-to-alert counts. All of this data is
 * read from the SessionManager singleton and redrawn by refreshContents, which runs when the
 * fragment resumes and when CachePolicyManager reports a change to one of the cache fields chosen
 * in onCreate. The cache listener and the DASHBOARD_CIRCLE_REFRESH local broadcast receiver are
 * registered in onResume and removed in onPause, so updates arrive only while the fragment is in
 * the foreground. The isUserSelectedCompanyPoint toggle decides whether company-point or
 * driver-index fields feed the bars and icons, and a companion flag carries it across visits to
 * EventDetailActivity.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenlara.mentor.lite.MentorPermission
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity
import com.zenlara.mentor.lite.coaching.util.CoachingUtil
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.custom.NumberProgressBar
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import com.zenlara.mentor.lite.ui.activity.CreateJoinCircleActivity
import com.zenlara.mentor.lite.ui.activity.DriversToAlertActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.ScoreDescriptionActivity
import com.zenlara.mentor.lite.ui.adapter.CirclesAdapter
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.lite.ui.uimodel.BackgroundTaskWithValueListener
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.ListViewUtil
import com.github.mikephil.charting.utils.Utils
import com.zhy.android.percent.support.PercentRelativeLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

import org.apache.log4j.Logger

/**
 * Implements CachePolicyManager.CacheUpdateListener so that onCacheUpdated can trigger a redraw
 * while the fragment is registered between onResume and onPause. The lateinit view fields below
 * are bound in initViewResource, and reading any of them earlier throws
 * UninitializedPropertyAccessException.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {
    val log = Logger.getLogger("DashboardFragment")
    /**
     * Assigned in onActivityCreated only when the fragment has an activity at that moment.
     */
    private lateinit var fm: FragmentManager
    /**
     * Bar for the driver's own value. refreshSummary shows it with a "not available" label when
     * youValue is null and hides it in favour of zeroUserScore when the value is exactly 0.0.
     */
    private lateinit var you_bar: NumberProgressBar
    /**
     * Its background is recoloured from yourRating by getUserRating, and refreshSummary applies
     * yourScoreBarColor to it again.
     */
    private lateinit var youScoreBar: TextView
    /**
     * Shown instead of you_bar only when the driver's value is exactly 0.0; it takes the same
     * rating colour as the bar.
     */
    private lateinit var zeroUserScore: TextView
    /**
     * Draws bar_1, which refreshSummary fills from the company's score or custom point, depending
     * on the toggle.
     */
    private lateinit var progressBar1: NumberProgressBar
    /**
     * Draws bar_2, which refreshSummary fills from the team's score or custom point, depending on
     * the toggle.
     */
    private lateinit var progressBar2: NumberProgressBar
    /**
     * Score section container; refreshUI makes it visible on every refresh.
     */
    private lateinit var barView: View
    private lateinit var bar1Text: TextView
    private lateinit var bar2Text: TextView
    /**
     * Holds the number of new courses that refreshCourse counts from the session's course list.
     */
    private lateinit var playlistValue: TextView
    private lateinit var coachingPlaylist: RelativeLayout

    /**
     * Drivers-to-alert block, shown by refreshCoachingManager only for a VRM coach manager who has
     * a report team.
     */
    private lateinit var driversToAlertPart: ConstraintLayout
    private lateinit var requiringCoaching: View
    private lateinit var outstandingElearning: View
    private lateinit var noValidLicenseCheck: View
    /**
     * The three value fields are filled by refreshCoachingManager; the matching row views above
     * open DriversToAlertActivity with a type string.
     */
    private lateinit var requiringCoachingValue: TextView
    private lateinit var outstandingElearningValue: TextView
    private lateinit var noValidLicenseCheckValue: TextView
    private lateinit var driversToAlertText: TextView

    /**
     * Row for the report-team predefined circle; refreshPreDefinedCircle binds its name, its
     * message count and the top user's photo.
     */
    private lateinit var managerCircle: View
    /**
     * Row for the work-team predefined circle, filled the same way as managerCircle.
     */
    private lateinit var driverCircle: View
    private lateinit var circleSection: PercentRelativeLayout
    private lateinit var circleJoinButtonContainer: PercentRelativeLayout


    /**
     * Wraps the circle list; hidden whenever both the personal and the predefined circle lists are
     * null or empty.
     */
    private lateinit var circlesLvContainer: View
    private lateinit var circlesLv: ListView
    private lateinit var createCircleBtn: Button
    private lateinit var joinCircleBtn: Button


    /**
     * Each of the four icons takes a drawable chosen by handleDriverIndexEventRating from a rating
     * string, or a gray drawable when no rating model exists.
     */
    private lateinit var collisionIcon: ImageView
    private lateinit var licenseIcon: ImageView
    private lateinit var incidentIcon: ImageView
    private lateinit var roadRiskIcon: ImageView

    /**
     * Shown only when isDvcrEnabled; its click starts the camera flow through callback.
     */
    private lateinit var trackingButton: Button


    /**
     * Rating colour name for the driver's own value. getUserRating recognises "green", "red" and
     * "yellow" and treats any other value, null included, as blue.
     */
    private var yourRating: String? = null
    /**
     * Colour resource id written by getUserRating; it stays 0 until getUserRating has run once,
     * and refreshSummary calls getUserRating before reading it.
     */
    private var yourScoreBarColor: Int = 0
    private var alertDialog: AlertDialog? = null


    /**
     * Driver's own value; null means no value is known and leads to the "not available" bar.
     */
    private var youValue: Double? = null
    /**
     * A value of 0.0 here and in bar_2 is drawn as "not available" rather than as a zero-length
     * bar.
     */
    private var bar_1: Double = 0.0
    private var bar_2: Double = 0.0
    /**
     * Values last drawn with showProgressWithNoDelay. When the new value equals the stored one,
     * refreshSummary calls the plain showProgress instead.
     */
    private var lastBar_1: Double = 0.0
    private var lastBar_2: Double = 0.0
    private var lastYouValue: Double = 0.0
    /**
     * Starts as "" rather than null, so the first refresh with a rating of null, or any other
     * rating, counts as a change and takes the showProgressWithNoDelay path.
     */
    private var lastYourRating: String? = ""
    /**
     * Read once when the fragment is constructed; onPause clears its UI flag.
     */
    private var cacheHelper = SessionManager.getInstance().cacheHelper


    private lateinit var collisionPart: RelativeLayout
    private lateinit var licensePart: RelativeLayout
    private lateinit var incidentPart: RelativeLayout
    private lateinit var roadRiskPart: RelativeLayout

    private lateinit var firstSection: ConstraintLayout
    private lateinit var secondSection: ConstraintLayout
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var companyPointText: TextView
    private lateinit var driverIndexText: TextView
    private lateinit var chinaLogo: ImageView
    private lateinit var userScoreSelectionSection: LinearLayout
    private lateinit var driverIndexSelectedTextView: TextView
    private lateinit var companyPointSelectedTextView: TextView
    /**
     * Toggle between company points (true) and driver index (false). It starts from the session's
     * permission flag, is forced to false for single-index scoring, and is restored from the
     * companion flag in onResume.
     */
    private var isUserSelectedCompanyPoint =
        SessionManager.getInstance().isUserCouldSelectCompanyIndex
    /**
     * Assigned in onCreate and used only to register and unregister broadcastReceiver.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Host activity when it implements DashboardStartTasksCallback. When it is null, the tracking
     * button only toggles its enabled state.
     */
    private var callback: DashboardStartTasksCallback? = null
    /**
     * The view exists here. initViewResource must run before initInteraction, because the
     * listeners set up there use the lateinit views it binds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            fm = requireActivity().supportFragmentManager
        }

        initViewResource()
        initInteraction()
    }


    /**
     * Extends the default cache field list according to entitlements. The list is the one
     * registered in onResume, so the fields added here decide which cache updates redraw the
     * dashboard. Circle fields, including messages, are added only when circles are enabled, and
     * coaching only for a VRM coach manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (EntitlementManager.getInstance().isCircleEnable) {
            cacheUpdateCallBackList.add(CachePolicyManager.CacheField.CIRCLE_LIST)
            cacheUpdateCallBackList.add(CachePolicyManager.CacheField.LOAD_MESSAGES)
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable
            || EntitlementManager.getInstance().isVrmCoachManagerEnabled
        ) {
            cacheUpdateCallBackList.add(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST)
        }

        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
            cacheUpdateCallBackList.add(CachePolicyManager.CacheField.COACHING)
        }
        // Initialises the charting library's utilities with the application context so they have a
        // context to work with.
        Utils.init(requireActivity().applicationContext)
        // Keeps this instance and its fields, including the toggle and the last-drawn values,
        // across configuration changes.
        retainInstance = true
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity())

    }

    /**
     * Keeps the host as callback only when it implements DashboardStartTasksCallback; otherwise
     * callback stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dashboard
    }

    companion object {

        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }

        /**
         * Lives in the companion, so it is shared by every instance and outlives a single view.
         * displayEventDetail stores the toggle here before leaving, and onResume copies it back
         * and then resets it to the session default.
         */
        private var userCheckingEventDetail: Boolean =
            SessionManager.getInstance().isUserCouldSelectCompanyIndex
    }


    /**
     * Dismissed in onPause when it is showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Cache fields the fragment always listens to. onCreate appends the entitlement-dependent ones
     * before the list is registered in onResume.
     */
    private val cacheUpdateCallBackList = arrayListOf(
        CachePolicyManager.CacheField.ALL,
        CachePolicyManager.CacheField.COURSES,
        CachePolicyManager.CacheField.DRIVER_INDEX,
        CachePolicyManager.CacheField.DRIVER_SCORE,
        CachePolicyManager.CacheField.DRIVER_LOCAL_INDEX,
        CachePolicyManager.CacheField.DRIVER_SUMMARY
    )

    /**
     * Dismisses each dialog the fragment may hold, so none stays attached to a view that is going
     * away. Every step swallows its own exception, and the finally block clears the reference even
     * when dismiss throws, so a later show starts from null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            if (manualTripAlertDialog != null) {
                if (manualTripAlertDialog!!.isShowing) {
                    manualTripAlertDialog!!.dismiss()
                }
            }
        } catch (err: Exception) {
        } finally {
            manualTripAlertDialog = null
        }

        try {
            if (alertDialog != null) {
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
            }
        } catch (err: Exception) {
        } finally {
            alertDialog = null
        }

        try {
            if (noNetworkAlertDialog != null) {
                if (noNetworkAlertDialog!!.isShowing) {
                    noNetworkAlertDialog!!.dismiss()
                }
            }
        } catch (err: Exception) {
        } finally {
            noNetworkAlertDialog = null
        }
    }

    private var manualTripAlertDialog: AlertDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    /**
     * Binds every view, applies entitlement-based visibility and sets up the scoring-mode UI.
     * Pull-to-refresh is disabled, so the refresh indicator changes only through refreshCompleted.
     */
    private fun initViewResource() {
        swipeContainer = requireView().findViewById(R.id.swipeContainer)
        swipeContainer.setEnabled(false)
        barView = requireView().findViewById(R.id.score_part);
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        collisionPart = requireView().findViewById(R.id.collision_part)
        licensePart = requireView().findViewById(R.id.license_part)
        incidentPart = requireView().findViewById(R.id.incident_part)
        roadRiskPart = requireView().findViewById(R.id.road_risk_part)
        driversToAlertText = requireView().findViewById(R.id.driver_alert_text)
        driversToAlertPart = requireView().findViewById(R.id.driver_alert_part)
        playlistValue = requireView().findViewById(R.id.coaching_playlist_value)
        youScoreBar = requireView().findViewById(R.id.you_score_bar)
        you_bar = requireView().findViewById(R.id.you_bar)
        zeroUserScore = requireView().findViewById(R.id.score_zero)


        progressBar1 = requireView().findViewById(R.id.bar_one)
        progressBar2 = requireView().findViewById(R.id.bar_two)
        bar1Text = requireView().findViewById(R.id.bar_one_title)
        bar2Text = requireView().findViewById(R.id.bar_two_title)


        coachingPlaylist = requireView().findViewById(R.id.coaching_playlist_part)
        requiringCoaching = requireView().findViewById(R.id.require_coaching)
        outstandingElearning = requireView().findViewById(R.id.outstanding_elearning)
        noValidLicenseCheck = requireView().findViewById(R.id.no_valid_license_check)

        requiringCoachingValue = requireView().findViewById(R.id.require_coaching_value)
        outstandingElearningValue = requireView().findViewById(R.id.outstanding_elearning_value)
        noValidLicenseCheckValue = requireView().findViewById(R.id.no_valid_license_check_value)

        circlesLvContainer = requireView().findViewById(R.id.circles_content)
        circlesLv = requireView().findViewById(R.id.circles_lv)

        managerCircle = requireView().findViewById(R.id.manager_circle)
        driverCircle = requireView().findViewById(R.id.driver_circle)

        createCircleBtn = requireView().findViewById(R.id.create_circle_btn)
        joinCircleBtn = requireView().findViewById(R.id.join_circle_btn)
        circleSection = requireView().findViewById(R.id.circle_section)

        trackingButton = requireView().findViewById(R.id.tracking_button)

        collisionIcon = requireView().findViewById(R.id.collision_img)
        licenseIcon = requireView().findViewById(R.id.license_img)
        incidentIcon = requireView().findViewById(R.id.incident_img)
        roadRiskIcon = requireView().findViewById(R.id.road_risk_img)

        firstSection = requireView().findViewById(R.id.first_part)
        driverIndexText = requireView().findViewById(R.id.driver_index_text)
        companyPointText = requireView().findViewById(R.id.company_point_text)
        userScoreSelectionSection = requireView().findViewById(R.id.user_score_bar_selection)
        driverIndexSelectedTextView = requireView().findViewById(R.id.driver_index_selected)
        companyPointSelectedTextView = requireView().findViewById(R.id.company_point_selected)
        // The company-point tab label comes from the session rather than from a string resource.
        companyPointSelectedTextView.text = SessionManager.getInstance().companyPointTitle
        secondSection = requireView().findViewById(R.id.second_part)
        circleJoinButtonContainer = requireView().findViewById(R.id.circle_button_container)

        // chinaLogo is bound only in this branch, so code that reads it must be guarded by the
        // same environment check.
        if (EnvironmentManager.isChinaApp()) {
            chinaLogo = requireView().findViewById(R.id.china_logo)
            chinaLogo.visibility = View.VISIBLE
        }

        // Without the circle entitlement, every circle view is hidden, including the create and
        // join buttons.
        if (!EntitlementManager.getInstance().isCircleEnable) {
            circleSection.visibility = View.GONE
            circlesLvContainer.visibility = View.GONE
            circlesLv.visibility = View.GONE
            createCircleBtn.visibility = View.GONE
            joinCircleBtn.visibility = View.GONE
            circleJoinButtonContainer.visibility = View.GONE
        }

        // The manager and driver rows belong to work circles and are hidden without that
        // entitlement, whatever refreshPreDefinedCircle would do later.
        if (!EntitlementManager.getInstance().isWorkCircleEnable) {
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE
        }

        if (EntitlementManager.getInstance().isDvcrEnabled) {
            trackingButton.visibility = View.VISIBLE
        } else {
            trackingButton.visibility = View.GONE
        }

        // Chooses the score UI from the session's scoring method. Only DriverIndexAndCompanyPoints
        // shows the two tabs; the single-index modes hide them and force the toggle to false, so
        // driver-index fields are always read.
        when (SessionManager.getInstance().scoringMethod) {
            UserScoringIndex.DriverIndexAndCompanyPoints -> {
                log.info("is User Could Selected Company Point:$isUserSelectedCompanyPoint")
                // The initial tab call already runs refreshSummary and
                // handleDriverIndexEventRating, before initInteraction and onResume have run.
                if (isUserSelectedCompanyPoint) {
                    userSelectedCompanyPoint()
                } else {
                    userSelectedDriverIndex()
                }
                driverIndexText.visibility = View.GONE
                userScoreSelectionSection.visibility = View.VISIBLE
                // Each tab click flips the toggle and then redraws the bars and icons from the
                // other set of fields.
                driverIndexSelectedTextView.setOnClickListener {
                    isUserSelectedCompanyPoint = false
                    userSelectedDriverIndex()
                }
                companyPointSelectedTextView.setOnClickListener {
                    isUserSelectedCompanyPoint = true
                    userSelectedCompanyPoint()
                }
            }
            UserScoringIndex.CompanyPointsOnly -> {
                driverIndexText.visibility = View.GONE
                companyPointText.visibility = View.VISIBLE
                userScoreSelectionSection.visibility = View.GONE
                isUserSelectedCompanyPoint = false
            }
            UserScoringIndex.DriverIndexOnly -> {
                driverIndexText.visibility = View.VISIBLE
                companyPointText.visibility = View.GONE
                userScoreSelectionSection.visibility = View.GONE
                isUserSelectedCompanyPoint = false
            }
            else -> {
                // Any other scoring method only logs; the toggle keeps its initial session value
                // and no tab or label visibility is changed.
                log.error("the user UserScoringIndex is un-known!!, most likely the API has failed!")
            }
        }
    }

    /**
     * Highlights the driver-index tab and redraws. refreshSummary also sets these colours, but
     * only when a score model exists, so setting them here covers the case without one.
     */
    private fun userSelectedDriverIndex() {
        driverIndexSelectedTextView.setTextColor(
            MentorValues.getColor(
                R.color.route_blue
            )
        )
        companyPointSelectedTextView.setTextColor(
            MentorValues.getColor(
                R.color.text_grey
            )
        )
        refreshSummary()
        handleDriverIndexEventRating()
    }

    /**
     * Mirror of userSelectedDriverIndex for the company-point tab.
     */
    private fun userSelectedCompanyPoint() {
        driverIndexSelectedTextView.setTextColor(
            MentorValues.getColor(
                R.color.text_grey
            )
        )
        companyPointSelectedTextView.setTextColor(
            MentorValues.getColor(
                R.color.route_blue
            )
        )
        refreshSummary()
        handleDriverIndexEventRating()
    }

    /**
     * Sets every static click handler and then the event-based handlers. The ribbon handlers open
     * ScoreDescriptionActivity only when the session already holds a driver score list; otherwise
     * a tap only records the analytics event.
     */
    private fun initInteraction() {
        coachingPlaylist.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Coaching_Playlist")
            myActivity!!.switchToFragment(MainScreenActivity.MainFragmentType.PLAYLIST)
        }
        // Does nothing, but giving the view a listener makes it clickable, so taps on the score
        // section are consumed there.
        barView.setOnClickListener {
        }
        createCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Create_Circle")
            // Both circle buttons open the same activity; the TYPE_OF_CALLER extra, CREATE or
            // JOIN, selects the mode.
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(
                CreateJoinCircleActivity.TYPE_OF_CALLER,
                CreateJoinCircleActivity.TYPE.CREATE.toString()
            )
            requireActivity().startActivity(intent)
        }
        joinCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Join_Circle")
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(
                CreateJoinCircleActivity.TYPE_OF_CALLER,
                CreateJoinCircleActivity.TYPE.JOIN.toString()
            )
            requireActivity().startActivity(intent)
        }

        licensePart.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Cornering")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.CORNERING.name)
                context?.startActivity(intent)
            }
        }

        incidentPart.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Braking")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.BRAKING.name)
                context?.startActivity(intent)
            }
        }

        roadRiskPart.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Acceration")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.ACCELERATION.name)
                context?.startActivity(intent)
            }
        }

        // The "type" extra, COACHING, ELEARNING or LICENSE, tells DriversToAlertActivity which
        // list to show.
        requiringCoaching.setOnClickListener {
            EventTracker.trackFirebaseEvent("Drivers_to_alert_coaching")
            val intent = Intent(context, DriversToAlertActivity::class.java)
            intent.putExtra("type", "COACHING")
            context?.startActivity(intent)
        }

        outstandingElearning.setOnClickListener {
            EventTracker.trackFirebaseEvent("Drivers_to_alert_elearning")
            val intent = Intent(context, DriversToAlertActivity::class.java)
            intent.putExtra("type", "ELEARNING")
            context?.startActivity(intent)
        }

        noValidLicenseCheck.setOnClickListener {
            EventTracker.trackFirebaseEvent("Drivers_to_alert_license")
            val intent = Intent(context, DriversToAlertActivity::class.java)
            intent.putExtra("type", "LICENSE")
            context?.startActivity(intent)
        }

        // A view keeps one click listener, so the listeners that handleDriverIndexEvents sets on
        // licensePart, incidentPart and roadRiskPart replace the ones set above.
        handleDriverIndexEvents()

        // The button is disabled while a click is being handled so it can't start twice, and it is
        // re-enabled on both paths. Without camera permission the host is asked to request it;
        // with permission the host starts the barcode reader or OCR. Without network only the
        // alert is shown.
        trackingButton.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable()) {
                trackingButton.isEnabled = false
                if (!MentorPermission.hasCameraPermission()) {
                    callback?.requestCameraPermissions()
                    trackingButton.isEnabled = true
                    return@setOnClickListener
                }
                callback?.startBarcodeReaderOrOcr()
                trackingButton.isEnabled = true
            } else {
                showNoNetworkAlert()
            }
        }
    }

    /**
     * Redraws the icons, then scans the current eid's active events in the session summary map.
     * The four booleans are captured by the click listeners, so each tap reflects the data from
     * the last call; refreshContents calls this again on every refresh.
     */
    private fun handleDriverIndexEvents() {
        handleDriverIndexEventRating()

        val driverSummaryEventMap = SessionManager.getInstance().driverSummaryEventMap
        val eventModel = driverSummaryEventMap?.get(SessionManager.getInstance().eid)
        if (eventModel != null) {
            val activeEvents = eventModel.driverIndexActiveEventModels
            var hasCollision = false
            var hasIncident = false
            var hasLicense = false
            var hasRoadRisk = false
            if (activeEvents != null) {
                for (i in 0 until activeEvents.size) {
                    // Event types are compared in lower case. "vrm" counts as road risk, and
                    // unknown or null types are ignored. Example: "Collision" sets hasCollision,
                    // while "speeding" sets nothing.
                    when (activeEvents[i].eventType?.lowercase()) {
                        "collision" -> {
                            hasCollision = true
                        }
                        "license" -> {
                            hasLicense = true
                        }
                        "incident" -> {
                            hasIncident = true
                        }
                        "vrm" -> {
                            hasRoadRisk = true
                        }
                    }
                }
            }
            collisionPart.setOnClickListener {
                if (hasCollision) {
                    displayEventDetail("collision", "Coaching_event_detail_collision")
                } else {
                    showNoDataAvailableAlert(MentorValues.getString(R.string.zero_collisions))
                }
            }

            licensePart.setOnClickListener {
                if (hasLicense) {
                    displayEventDetail(
                        "license",
                        "Coaching_event_detail_license"
                    )
                } else {
                    showNoDataAvailableAlert(MentorValues.getString(R.string.zero_license_violations))
                }
            }

            incidentPart.setOnClickListener {
                if (hasIncident) {
                    displayEventDetail(
                        "incident",
                        "Coaching_event_detail_incident"
                    )
                } else {
                    showNoDataAvailableAlert(MentorValues.getString(R.string.zero_incidents))
                }
            }

            // With company points selected, road-risk detail opens only when
            // shouldRoadRiskEnableForCompanyPoint holds; otherwise the tap does nothing and shows
            // no alert. With driver index selected, any active road-risk event opens the detail.
            roadRiskPart.setOnClickListener {
                if (hasRoadRisk) {
                    if (isUserSelectedCompanyPoint) {
                        if (shouldRoadRiskEnableForCompanyPoint()) {
                            displayEventDetail(
                                "vrm",
                                "Coaching_event_detail_road_risk"
                            )
                        }
                    } else {
                        displayEventDetail(
                            "vrm",
                            "Coaching_event_detail_road_risk"
                        )
                    }
                } else {
                    showNoDataAvailableAlert(MentorValues.getString(R.string.no_roadrisk_completion))
                }
            }
        } else {
            // Without an event model for this eid, every ribbon part only shows its "no data"
            // message.
            collisionPart.setOnClickListener {
                showNoDataAvailableAlert(MentorValues.getString(R.string.zero_collisions))
            }

            licensePart.setOnClickListener {
                showNoDataAvailableAlert(MentorValues.getString(R.string.zero_license_violations))
            }

            incidentPart.setOnClickListener {
                showNoDataAvailableAlert(MentorValues.getString(R.string.zero_incidents))
            }

            roadRiskPart.setOnClickListener {
                showNoDataAvailableAlert(MentorValues.getString(R.string.no_roadrisk_completion))
            }
        }
    }

    /**
     * True only when the road-risk rating model has a custom point that is not null, not "" and
     * not the exact string "0.0". The comparison is on strings, so "0.0" gives false while "0" and
     * "12.5" give true. Any exception is logged and gives false.
     */
    private fun shouldRoadRiskEnableForCompanyPoint(): Boolean {
        return try {
            val eventModel = SessionManager.getInstance().driverActiveEventRating
            if (eventModel?.driverActiveEventRatingRoadRiskModel != null) {
                val customPoint = eventModel.driverActiveEventRatingRoadRiskModel!!.customPoint
                customPoint != null && customPoint != "" && customPoint != "0.0"
            } else {
                false
            }
        } catch (e: Exception) {
            log.error("Failed to get road risk! ${e.localizedMessage}")
            false
        }
    }

    /**
     * Does nothing when the fragment is detached. The dialog can't be cancelled with back or
     * outside taps, only with OK. Its reference replaces alertDialog, so onDestroyView dismisses
     * only the latest one.
     */
    private fun showNoDataAvailableAlert(message: String) {
        if (activity != null) {
            try {
                alertDialog =
                    AlertDialog.Builder(
                        requireActivity()
                    )
                        .setMessage(
                            message
                        ).setCancelable(false)
                        .setPositiveButton(
                            R.string.ok
                        ) { dialog, _ ->
                            dialog.dismiss()
                        }.create()
                alertDialog?.show()
            } catch (e: Exception) {
                log.error("failed to show no data available!! ${e.localizedMessage}")
            }
        }
    }

    /**
     * For each of the four rating sub-models present, picks customPointRating when company points
     * are selected and rating otherwise. A missing sub-model leaves that icon unchanged, and a
     * missing rating model sets all four icons to gray.
     */
    private fun handleDriverIndexEventRating() {
        val eventRatingModel = SessionManager.getInstance().driverActiveEventRating
        if (eventRatingModel != null) {

            if (eventRatingModel.driverActiveEventRatingCollisionModel != null) {
                if (isUserSelectedCompanyPoint) {
                    collisionIcon.setImageResource(
                        MentorValues.getCollisionDrawableId(
                            eventRatingModel.driverActiveEventRatingCollisionModel?.customPointRating
                        )
                    )
                } else {
                    collisionIcon.setImageResource(
                        MentorValues.getCollisionDrawableId(
                            eventRatingModel.driverActiveEventRatingCollisionModel?.rating
                        )
                    )
                }
            }
            if (eventRatingModel.driverActiveEventRatingLicenseModel != null) {
                if (isUserSelectedCompanyPoint) {
                    licenseIcon.setImageResource(
                        MentorValues.getLicenseDrawableId(
                            eventRatingModel.driverActiveEventRatingLicenseModel?.customPointRating
                        )
                    )
                } else {
                    licenseIcon.setImageResource(
                        MentorValues.getLicenseDrawableId(
                            eventRatingModel.driverActiveEventRatingLicenseModel?.rating
                        )
                    )
                }
            }

            if (eventRatingModel.driverActiveEventRatingIncidentModel != null) {
                if (isUserSelectedCompanyPoint) {
                    incidentIcon.setImageResource(
                        MentorValues.getIncidentDrawableId(
                            eventRatingModel.driverActiveEventRatingIncidentModel?.customPointRating
                        )
                    )
                } else {
                    incidentIcon.setImageResource(
                        MentorValues.getIncidentDrawableId(
                            eventRatingModel.driverActiveEventRatingIncidentModel?.rating
                        )
                    )
                }

            }
            if (eventRatingModel.driverActiveEventRatingRoadRiskModel != null) {
                if (isUserSelectedCompanyPoint) {
                    // Road risk with company points falls back to the "gray" drawable when the
                    // custom point is empty or "0.0", which matches the click handler that refuses
                    // to open the detail in that case.
                    if (shouldRoadRiskEnableForCompanyPoint()) {
                        roadRiskIcon.setImageResource(
                            MentorValues.getRoadRiskDrawableId(
                                eventRatingModel.driverActiveEventRatingRoadRiskModel?.customPointRating
                            )
                        )
                    } else {
                        roadRiskIcon.setImageResource(
                            MentorValues.getRoadRiskDrawableId(
                                "gray"
                            )
                        )
                    }
                } else {
                    roadRiskIcon.setImageResource(
                        MentorValues.getRoadRiskDrawableId(
                            eventRatingModel.driverActiveEventRatingRoadRiskModel?.rating
                        )
                    )
                }
            }
        } else {
            log.info("DriverIndex event rating model is null")
            collisionIcon.setImageResource(R.drawable.collisions_gray)
            licenseIcon.setImageResource(R.drawable.license_gray)
            incidentIcon.setImageResource(R.drawable.incidents_gray)
            roadRiskIcon.setImageResource(R.drawable.roadrisk_gray)
        }
    }

    /**
     * Records the analytics event and saves the toggle in the companion flag, so onResume restores
     * it on return. The "CompanyCode" extra carries the same toggle, and "IsFromDashboardKey"
     * marks the dashboard as the caller.
     */
    private fun displayEventDetail(eventType: String, eventTracker: String) {
        EventTracker.trackFirebaseEvent(eventTracker)
        userCheckingEventDetail = isUserSelectedCompanyPoint
        val intent = Intent(activity, EventDetailActivity::class.java).apply {
            putExtra("type", eventType)
            putExtra("eid", SessionManager.getInstance().eid)
            putExtra("CompanyCode", isUserSelectedCompanyPoint)
            putExtra(
                "IsFromDashboardKey",
                true
            )
        }
        startActivity(intent)
    }

    /**
     * Redraws the whole dashboard from the session. Circle refreshes sit in try blocks, so a
     * failure there still lets the UI become visible, stops the refresh indicator and redraws the
     * event icons and handlers.
     */
    private fun refreshContents() {
        refreshSummary()
        refreshCourse()
        if (EntitlementManager.getInstance().isCircleEnable) {
            try {
                refreshCircles()
            } catch (e: Exception) {
                log.error("Failed to refresh circles, ${e.localizedMessage}")
            }
        }
        if (EntitlementManager.getInstance().isWorkCircleEnable) {
            try {
                refreshPreDefinedCircle()
                // Runs inside the same try as refreshPreDefinedCircle, so an exception there skips
                // the coaching-manager block for this refresh.
                refreshCoachingManager()
            } catch (e: Exception) {
                log.error("Failed to refresh pre-defined circles, ${e.localizedMessage}")
            }
        }
        refreshUI()
        refreshCompleted()
        handleDriverIndexEvents()
        handleDriverIndexEventRating()
    }

    /**
     * Shows the drivers-to-alert block only for an entitled manager whose report team exists, and
     * hides it otherwise. The coaching count turns red for any string other than "0"; for example,
     * "3" is red and "0" is black. A null licence list yields the text "null", because toString on
     * a null Int? gives that string.
     */
    private fun refreshCoachingManager() {
        val isVrmCoachManagerEnable = EntitlementManager.getInstance().isVrmCoachManagerEnabled
        if (isVrmCoachManagerEnable && CircleUtil.isMyReportTeamExist()) {
            driversToAlertText.visibility = View.VISIBLE
            driversToAlertPart.visibility = View.VISIBLE
            requiringCoachingValue.text = CircleUtil.getNumDriverCoaching()
            if (CircleUtil.getNumDriverCoaching() == "0") {
                requiringCoachingValue.setTextColor(MentorValues.getColor(R.color.black))
            } else {
                requiringCoachingValue.setTextColor(Color.RED)
            }

            outstandingElearningValue.text = CircleUtil.getNumDriverELearning()
            val noValidLicenseDriverList =
                SessionManager.getInstance().getNoValidLicenseDriverListWithoutUserIdIsZero()

            noValidLicenseCheckValue.text = noValidLicenseDriverList?.size.toString()
        } else {
            driversToAlertText.visibility = View.GONE
            driversToAlertPart.visibility = View.GONE
        }
    }

    /**
     * The only place the refresh indicator is turned off, since the pull gesture is disabled.
     */
    private fun refreshCompleted() {
        swipeContainer.isRefreshing = false
    }

    /**
     * Takes the user, company and team values from the session's score bar model, choosing custom
     * points or scores by the toggle. When the model is null the previous values stay. If a
     * conversion throws, the fields assigned before the failure keep their new values and the rest
     * keep their old ones.
     */
    private fun refreshSummary() {
        val user = SessionManager.getInstance().currentUserScoreBarModel

        if (user != null) {
            try {
                if (isUserSelectedCompanyPoint) {
                    driverIndexSelectedTextView.setTextColor(
                        MentorValues.getColor(R.color.text_grey)
                    )
                    companyPointSelectedTextView.setTextColor(
                        MentorValues.getColor(R.color.route_blue)
                    )
                    youValue = user.user.customPoint?.toDouble()
                    yourRating = user.user.customPointRating
                    bar_1 = user.company.customPoint.toDouble()
                    bar_2 = user.team.customPoint.toDouble()
                } else {
                    driverIndexSelectedTextView.setTextColor(
                        MentorValues.getColor(R.color.route_blue)
                    )
                    companyPointSelectedTextView.setTextColor(
                        MentorValues.getColor(R.color.text_grey)
                    )
                    youValue = user.user.score?.toDouble()
                    yourRating = user.user.rating
                    bar_1 = user.company.score.toDouble()
                    bar_2 = user.team.score.toDouble()
                }
            } catch (e: Exception) {
                log.error("Failed to show the user scores: ${e.localizedMessage}")
            }
        }




        // Values are stored even when the fragment is detached, but drawing stops here, because
        // requireContext below would throw.
        if (!isAdded) {
            return
        }

        // Each bar's length is computed by Util.getPercentage from its own value and this
        // three-value list, so all three bars are scaled against the same values.
        val list = ArrayList<Double?>()
        list.add(youValue)
        list.add(bar_1)
        list.add(bar_2)
        // Three cases: null shows "not available" on a blue bar; exactly 0.0 hides the bar and
        // colours the zero label by rating; any other value colours the bar and draws the number.
        if (youValue == null) {
            zeroUserScore.visibility = View.GONE
            you_bar.visibility = View.VISIBLE
            youScoreBar.background = MentorValues.getDrawable(R.color.blue_bar)
            you_bar.showProgress(MentorValues.getString(R.string.not_available), 4)
        } else if (youValue == 0.0) {
            zeroUserScore.visibility = View.VISIBLE
            you_bar.visibility = View.GONE
            getUserRating()
        } else {
            zeroUserScore.visibility = View.GONE
            you_bar.visibility = View.VISIBLE
            getUserRating()
            youScoreBar.background = MentorValues.getDrawable(yourScoreBarColor)
            // showProgressWithNoDelay is used only when the rating differs from the last one
            // drawn; an unchanged rating uses plain showProgress. Example: "green" after "green"
            // takes the plain path.
            if (yourRating != lastYourRating) {
                you_bar.showProgressWithNoDelay(youValue.toString(), Util.getPercentage(list, youValue ?: 0.0), 5)
                lastYourRating = yourRating
            } else {
                you_bar.showProgress(youValue.toString(), Util.getPercentage(list, youValue ?: 0.0))
            }
        }

        // A company value of exactly 0.0 is treated as missing: the bar is coloured blue and
        // labelled "not available".
        if (bar_1 == 0.0) {
            progressBar1.visibility = View.VISIBLE
            progressBar1.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar1.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar1.showProgress(MentorValues.getString(R.string.not_available), 5)
        } else {
            // When the session allows choosing the company index, the bar is first drawn empty
            // with the percentage for 0.0 and then drawn with the real value.
            if (SessionManager.getInstance().isUserCouldSelectCompanyIndex) {
                progressBar1.showProgress("", Util.getPercentage(list, 0.0))
            }
            progressBar1.visibility = View.VISIBLE
            // showProgressWithNoDelay runs only when bar_1 changed since it was last drawn that
            // way; a repeated value uses plain showProgress.
            if (bar_1 != lastBar_1) {
                progressBar1.showProgressWithNoDelay(
                    bar_1.toString(),
                    Util.getPercentage(list, bar_1),
                    5
                )
                lastBar_1 = bar_1
            } else {
                progressBar1.showProgress(bar_1.toString(), Util.getPercentage(list, bar_1))
            }
        }

        // Same rules as bar_1, applied to the team value and progressBar2.
        if (bar_2 == 0.0) {
            progressBar2.visibility = View.VISIBLE
            progressBar2.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar2.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar2.showProgress(MentorValues.getString(R.string.not_available), 5)
        } else {
            if (SessionManager.getInstance().isUserCouldSelectCompanyIndex) {
                progressBar2.showProgress("", Util.getPercentage(list, 0.0))
            }
            progressBar2.visibility = View.VISIBLE
            if (bar_2 != lastBar_2) {
                progressBar2.showProgressWithNoDelay(
                    bar_2.toString(),
                    Util.getPercentage(list, bar_2),
                    5
                )
                lastBar_2 = bar_2
            } else {
                progressBar2.showProgress(bar_2.toString(), Util.getPercentage(list, bar_2))
            }
        }
    }

    /**
     * Maps yourRating to the bar, label and text-background colours and stores the bar colour in
     * yourScoreBarColor, which refreshSummary reads right after. Any unrecognised rating, null
     * included, gets the blue set.
     */
    private fun getUserRating() {
        when (yourRating) {
            "green" -> {
                youScoreBar.background = MentorValues.getDrawable(R.color.green_bar)
                zeroUserScore.background = MentorValues.getDrawable(R.color.green_bar)
                you_bar.setReachedBarColor(MentorValues.getColor(R.color.green_bar))
                you_bar.setProgressTextBgColor(MentorValues.getColor(R.color.event_green))
                yourScoreBarColor = R.color.green_bar
            }
            "red" -> {
                youScoreBar.background = MentorValues.getDrawable(R.color.dark_red)
                zeroUserScore.background = MentorValues.getDrawable(R.color.dark_red)
                you_bar.setReachedBarColor(MentorValues.getColor(R.color.dark_red))
                you_bar.setProgressTextBgColor(MentorValues.getColor(R.color.event_red))
                yourScoreBarColor = R.color.dark_red
            }
            "yellow" -> {
                youScoreBar.background = MentorValues.getDrawable(R.color.dark_yellow)
                zeroUserScore.background = MentorValues.getDrawable(R.color.dark_yellow)
                you_bar.setReachedBarColor(MentorValues.getColor(R.color.dark_yellow))
                you_bar.setProgressTextBgColor(MentorValues.getColor(R.color.light_yellow))
                yourScoreBarColor = R.color.dark_yellow
            }
            else -> {
                youScoreBar.background = MentorValues.getDrawable(R.color.blue_bar)
                zeroUserScore.background = MentorValues.getDrawable(R.color.blue_bar)
                you_bar.setReachedBarColor(MentorValues.getColor(R.color.blue_bar))
                you_bar.setProgressTextBgColor(MentorValues.getColor(R.color.blue_bar_light))
                yourScoreBarColor = R.color.blue_bar
            }
        }
    }

    /**
     * Shows the count from Util.getNewCoursesNumber for the session's courses.
     */
    private fun refreshCourse() {
        playlistValue.text = Util.getNewCoursesNumber(SessionManager.getInstance().courses).toString()
    }

    /**
     * Hides the container only when both the personal and predefined lists are empty. A non-empty
     * personal list is sorted in place by name, with compareValues putting null names first, and
     * then shown at a height computed from its rows. The item handler indexes the same sorted
     * list, so a row position maps to the same circle.
     */
    private fun refreshCircles() {
        val circleList = SessionManager.getInstance().circleList
        val predefined = SessionManager.getInstance().predefinedCircleList

        if (circleList.isNullOrEmpty() && predefined.isNullOrEmpty()) {
            circlesLvContainer.visibility = View.GONE
            return
        }
        if (!circleList.isNullOrEmpty()) {
            Collections.sort(circleList) { first, second -> compareValues(first.name, second.name) }
            circlesLvContainer.visibility = View.VISIBLE
            circleSection.visibility = View.VISIBLE
            val adapter = CirclesAdapter(requireActivity(), circleList)
            circlesLv.adapter = adapter
            circlesLv.isFocusable = false
            circlesLv.divider = null
            ListViewUtil.setListViewHeightBasedOnChildren(circlesLv)
            circlesLv.setOnItemClickListener { ad, view, i, l ->
                EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                val intent = Intent(activity, CircleDetailActivity::class.java)
                intent.putExtra(CircleDetailActivity.CIRCLE_ID, circleList[i].id)
                intent.putExtra(
                    CircleDetailActivity.LAUNCH_TAB,
                    CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                )
                requireActivity().startActivityForResult(intent, 100)
            }

        } else {
            // The user has left every own circle: the list must not keep showing the last ones.
            circlesLv.adapter = null
        }
    }

    /**
     * Binds each predefined circle to the manager row (report team) or the driver row (work team),
     * then starts its message-count task and loads the top user's photo. Rows are shown as
     * matching circles are found and hidden when the list is empty.
     */
    private fun refreshPreDefinedCircle() {
        val circleList = SessionManager.getInstance().circleList
        val predefinedCircleList = SessionManager.getInstance().predefinedCircleList

        if (circleList.isNullOrEmpty() && predefinedCircleList.isNullOrEmpty()) {
            circlesLvContainer.visibility = View.GONE
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE

            return
        }
        if (!predefinedCircleList.isNullOrEmpty()) {
            circleSection.visibility = View.VISIBLE
            circlesLvContainer.visibility = View.VISIBLE



            for (circle in predefinedCircleList) {
                var topUserIcon: CircleImageView? = null
                var topScoreTv: TextView? = null
                var messageCount: NumberIndicator? = null
                // A circle with a null id never matches either row.
                if (circle.id != null && CircleUtil.isMyReportTeamCircle(circle.id!!)) {
                    circleSection.visibility = View.VISIBLE
                    managerCircle.visibility = View.VISIBLE
                    managerCircle.setOnClickListener {
                        EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                        val intent = Intent(activity, CircleDetailActivity::class.java)
                        intent.putExtra(CircleDetailActivity.CIRCLE_ID, circle.id)
                        intent.putExtra(
                            CircleDetailActivity.LAUNCH_TAB,
                            CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                        )
                        requireActivity().startActivityForResult(
                            intent,
                            100
                        )
                    }

                    val circleName = managerCircle.findViewById<TextView>(R.id.circle_name)
                    messageCount =
                        managerCircle.findViewById(R.id.act_count_indicator)
                    topUserIcon = managerCircle.findViewById(R.id.top_profile_icon)
                    topScoreTv = managerCircle.findViewById(R.id.top_score)
                    circleName.text = context?.getString(R.string.my_work_team_manager)
                } else {
                    // A non-matching circle hides the manager row only when it is the only
                    // predefined circle; with several circles the row keeps the visibility it
                    // already had.
                    if(predefinedCircleList.size == 1)
                    managerCircle.visibility = View.GONE
                }
                if (circle.id != null && CircleUtil.isMyWorkTeamCircle(circle.id!!)) {
                    driverCircle.visibility = View.VISIBLE
                    driverCircle.setOnClickListener {
                        EventTracker.trackFirebaseEvent("Dashboard_Circle_Name")
                        val intent = Intent(activity, CircleDetailActivity::class.java)
                        intent.putExtra(CircleDetailActivity.CIRCLE_ID, circle.id)
                        intent.putExtra(
                            CircleDetailActivity.LAUNCH_TAB,
                            CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString()
                        )
                        requireActivity().startActivityForResult(
                            intent,
                            100
                        )
                    }

                    val circleName = driverCircle.findViewById<TextView>(R.id.circle_name)
                    messageCount =
                        driverCircle.findViewById(R.id.act_count_indicator)
                    topUserIcon = driverCircle.findViewById(R.id.top_profile_icon)
                    topScoreTv = driverCircle.findViewById(R.id.top_score)
                    circleName.text = context?.getString(R.string.my_work_team_driver)
                } else {
                    if(predefinedCircleList.size == 1)
                    driverCircle.visibility = View.GONE
                }

                // Updates the unread message indicator once the count is calculated
                CircleUtil.CalculateMessageCount(
                    circle.id!!,
                    object : BackgroundTaskWithValueListener {
                        override fun onTaskComplete(value: Int) {
                            messageCount?.onDataUpdated(value)
                        }
                    }
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)


                val currentCircle = circle
                // The top score text ends up hidden in every branch; the only visible result of a
                // top user is the photo.
                if (currentCircle.users.isNullOrEmpty()) {
                    topScoreTv?.visibility = View.GONE
                } else {
                    val topUser =
                        CircleUtil.getTopUser(currentCircle.topUserId, currentCircle.users)
                    if (topUser == null) {
                        topScoreTv?.visibility = View.GONE

                    } else {
                        getTopUserPhoto(topUser, topUserIcon)

                        topScoreTv?.visibility = View.GONE
                    }
                }
            }
        } else {
            managerCircle.visibility = View.GONE
            driverCircle.visibility = View.GONE
        }
    }

    /**
     * Hides the score (keeping its space) when the top user's setting converts to 0, or when the
     * user has no driver index; otherwise it shows the index. The background is always set from
     * the user's colour coding.
     */
    private fun getTopUserDriverIndexScore(
        currentCircle: Circle,
        topScoreTv: TextView,
        topUser: CircleUser
    ) {
        val topUserObj = CircleUtil.getTopUser(currentCircle.topUserId, currentCircle.users)
        var isHide = false
        val setting = topUserObj?.setting
        if (topUserObj != null && setting != null && setting.toInt() == 0) isHide = true

        if (isHide) {
            topScoreTv.visibility = View.INVISIBLE
        } else {
            val driverIndex = topUser.driverIndex
            if (driverIndex == null) {
                topScoreTv.visibility = View.INVISIBLE
            } else {
                topScoreTv.visibility = View.VISIBLE
                topScoreTv.text = driverIndex.toString()
            }
        }
        topScoreTv.background = CoachingUtil.getDriverIndexColorCodingDrawable(topUser)
    }

    /**
     * Runs two independent steps. If the session has a cached image, it is read in the background
     * and shown. If the session says the image needs updating, it is downloaded and then read from
     * the cache again. Both steps can run for the same user, so the icon may be set twice. A null
     * bitmap or a null icon leaves the view unchanged.
     */
    private fun getTopUserPhoto(topUser: CircleUser, topUserIcon: CircleImageView?) {
        if (topUser.userId != null && SessionManager.getInstance()
                .getCacheImage(topUser.userId!!) != null
        ) {
            try {
                CircleUtil.ReadImageFromCache(
                    topUser.userId!!,
                    object : BackgroundTaskWithValueBitmapListener {
                        override fun onTaskComplete(bitmap: Bitmap?) {
                            if (bitmap != null) {
                                topUserIcon?.setImageBitmap(bitmap)
                            }
                        }
                    }
                )
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error("Error in reading circle user data from database", e)
            }
        }

        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(topUser.userId!!)) {
            try {
                NetworkTask.LoadUserImageTask(
                    topUser.userId!!,
                    object : BackgroundTaskListener {
                        // Once the image is downloaded, show it from the cache
                        override fun onTaskComplete() {
                            try {
                                CircleUtil.ReadImageFromCache(
                                    topUser.userId!!,
                                    object : BackgroundTaskWithValueBitmapListener {
                                        override fun onTaskComplete(bitmap: Bitmap?) {
                                            if (bitmap != null) {
                                                topUserIcon?.setImageBitmap(bitmap)
                                            }
                                        }
                                    }
                                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            } catch (e: Exception) {
                                this@DashboardFragment.log.error("Error in reading circle user data from database", e)
                            }
                        }

                    }
                )
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                log.error("Error in reading circle user image from network", e)
            }
        }
    }

    /**
     * Restores the tab saved before opening event detail, but only when the session allows
     * choosing the company index; the companion flag is then reset to that session default.
     * Listeners are registered before refreshContents runs, so later cache changes are also drawn.
     */
    override fun onResume() {
        super.onResume()
        if (SessionManager.getInstance().isUserCouldSelectCompanyIndex) {
            isUserSelectedCompanyPoint = userCheckingEventDetail
            userCheckingEventDetail = SessionManager.getInstance().isUserCouldSelectCompanyIndex
        }
        // Clears the session's in-view trip id while the dashboard is shown.
        SessionManager.TripsEditSingleton.inViewTripId = null
        log.info("Cache Policy, DashboardFragment registerCacheListener: $cacheUpdateCallBackList")
        CachePolicyManager.getInstance().registerCacheListener(cacheUpdateCallBackList, this)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        localBroadcastManager?.registerReceiver(
            broadcastReceiver,
            IntentFilter("DASHBOARD_CIRCLE_REFRESH")
        )
        MoreFragment.setCount(0)
        // Casts the host to MainScreenActivity, so the fragment must be hosted by it; the toolbar
        // shows the company logo and hides the back, done, feedback and middle-title controls.
        with(activity as MainScreenActivity) {
            mainToolbarArea!!.visibility = View.VISIBLE
            aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button).visibility =
                View.GONE
            aboveToolbar!!.findViewById<TextView>(R.id.left_done_text).visibility = View.GONE
            aboveToolbar!!.findViewById<Button>(R.id.feedback_button).visibility = View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility = View.VISIBLE
            aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility = View.GONE
        }
        refreshContents()
    }

    /**
     * Makes the score section and the second section visible on every refresh.
     */
    private fun refreshUI() {
        barView.visibility = View.VISIBLE
        secondSection.visibility = View.VISIBLE
    }

    /**
     * Kept in noNetworkAlertDialog so that onDestroyView can dismiss it; the OK button's empty
     * handler still closes the dialog, since AlertDialog dismisses itself after a button click.
     */
    private fun showNoNetworkAlert() {
        try {
            noNetworkAlertDialog =
                AlertDialog.Builder(activity).setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false).setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { _, _ ->

                    }.show()
        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }

    /**
     * Undoes what onResume registered and stops the refresh indicator, so no cache update or
     * circle broadcast reaches the fragment while it is paused. It also hides the activity's red
     * bar, clears the cache helper's UI flag and dismisses the progress dialog if it is showing.
     */
    override fun onPause() {
        myActivity!!.hideRedBar()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this)
        refreshCompleted()
        cacheHelper.setUiFlag(false)
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    /**
     * Redraws only while isFragmentUIActive holds, so an update arriving during teardown is
     * ignored.
     */
    override fun onCacheUpdated() {
        if (isFragmentUIActive()) {
            refreshContents()
        }
    }

    /**
     * On DASHBOARD_CIRCLE_REFRESH, a missing circleId or one that is not predefined refreshes the
     * personal circles, and only when circles are enabled. A predefined id refreshes the
     * work-circle rows, and only when work circles are enabled.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "DASHBOARD_CIRCLE_REFRESH") {
                val circleId = intent.getStringExtra("circleId")
                if (circleId == null || !CircleUtil.isPredefinedCircle(circleId)) {
                    if( EntitlementManager.getInstance().isCircleEnable)
                    refreshCircles()
                } else if (EntitlementManager.getInstance().isWorkCircleEnable) {
                    refreshPreDefinedCircle()
                }
            }
        }
    }
}
