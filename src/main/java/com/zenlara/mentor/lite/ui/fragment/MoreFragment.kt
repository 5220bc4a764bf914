/*
 * Runs the app's "More" settings screen: each onResume looks up its views, builds the support and
 * legal link lists, and shows or hides the rows gated by entitlements, region (China build) and
 * the session's dev flag. Row clicks either start another activity directly or go through the
 * host's DashboardStartTasksCallback, which is captured in onAttach and left null when the host
 * does not implement it. A hidden tap sequence on the version label and then the toolbar title
 * toggles dev mode, using tap counters kept in the companion object. Logout shows a blocking
 * spinner, clears the session, then after a delay starts the launch screen and finishes the
 * activity.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.MentorNotification
import com.zenlara.mentor.lite.MentorPermission
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.storage.IncidentReportStorage
import com.zenlara.mentor.lite.ui.activity.DebugActivity
import com.zenlara.mentor.lite.ui.activity.IncidentReportActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.NotificationSettingActivity
import com.zenlara.mentor.lite.ui.activity.PhotoSelectActivity
import com.zenlara.mentor.lite.ui.activity.SupportActivity
import com.zenlara.mentor.lite.ui.activity.UnitSettingActivity
import com.zenlara.mentor.lite.ui.adapter.MoreItemAdapter
import com.zenlara.mentor.lite.ui.uimodel.MoreListItem
import com.zenlara.mentor.lite.util.DateUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import com.zenlara.mentor.lite.util.uiutil.ListViewUtil
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import org.apache.log4j.Logger

class MoreFragment : MainFragment() {

    // views
    private var devIsOn: TextView? = null
    private var devModeContainer: LinearLayout? = null
    private var devModeSelector: TextView? = null
    private var versionName: TextView? = null
    private var notificationView: View? = null
    private var unitSwitch: View? = null
    private var unitText: TextView? = null
    private var photoBtn: View? = null
    private var supportLv: ListView? = null
    private var legalLv: ListView? = null
    private var legalContainer: View? = null
    private var logoutView: View? = null
    private var waitToUploadTripAlertDialog: AlertDialog? = null
    private var noNetworkAlert: AlertDialog? = null
    private var logoutAlertDialog: AlertDialog? = null
    /**
     * Created by showProgressbar when logout starts and dismissed by
     * dismissTripUploadingProgressBar.
     */
    private var progressDialog: ProgressDialog? = null

    private var dvirView: View? = null
    private var dvirButton : TextView? = null

    private var reportIncident: View? = null
    private var reportInProgress: TextView? = null
    private var traveledReportContainer: RelativeLayout? = null
    private val logger = Logger.getLogger("MoreFragment")


    companion object {

        // Counts taps on the version label; being in the companion object, it is shared by all
        // instances and survives the fragment being recreated.
        var count = 0
        // Counts taps on the toolbar title once the version label has been tapped five times.
        var titleCount = 0
        // A property named count already produces a JVM setter named setCount, so this function is
        // renamed to resetCount on the JVM to avoid a signature clash.
        @JvmName("resetCount") fun setCount(value: Int) { count = value }
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * Null when the host does not implement the interface; every use is a safe call, so those rows
     * then do nothing when clicked.
     */
    private var callback: DashboardStartTasksCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DashboardStartTasksCallback) {
            callback = context
        }
    }

    /**
     * Builds a new list on each read, in the order contact support, guide, then FAQs (China build
     * only); callers read it once so that the adapter and the click handler index the same list.
     */
    private val supportItems: List<MoreListItem>
        get() {
            val list: MutableList<MoreListItem> = java.util.ArrayList()
            val item = MoreListItem(MentorValues.getString(R.string.contact_support)) { v ->
                EventTracker.trackFirebaseEvent("More_Contact_Support")
                val intent = Intent(activity, SupportActivity::class.java)
                requireActivity().startActivity(intent)
            }
            val faqs = MoreListItem(MentorValues.getString(R.string.faqs)) { v ->
                EventTracker.trackFirebaseEvent("More_FAQs")
                val faqsUrl: String = if (EnvironmentManager.isChinaApp()) {
                    MentorValues.getString(R.string.insight_china_faq)
                } else {
                    MentorValues.getString(R.string.insight_guide_url)
                }
                callback?.startWebView(faqsUrl,MentorValues.getString(R.string.faqs))
            }
            // Unlike faqsUrl, which is chosen when FAQs is clicked, the guide URL is fixed when
            // the list is built.
            val guideUrl: String = if (EnvironmentManager.isChinaApp()) {
                MentorValues.getString(R.string.insight_china_url)
            } else {
                MentorValues.getString(R.string.insight_guide_url)
            }
            val guide = MoreListItem(MentorValues.getString(R.string.guide)) { v ->
                EventTracker.trackFirebaseEvent("Guide")
                callback?.startWebView(guideUrl,MentorValues.getString(R.string.guide))
            }
            list.add(item)
            list.add(guide)
            if (EnvironmentManager.isChinaApp()) {
                list.add(faqs)
            }
            return list

        }

    /**
     * Builds a new list on each read: terms of service, privacy notice, then registration details
     * (China build only).
     */
    private val legalItems: List<MoreListItem>
        get() {
            val list: MutableList<MoreListItem> = java.util.ArrayList()
            val tosItem = MoreListItem(MentorValues.getString(R.string.terms_of_service)) { v ->
                EventTracker.trackFirebaseEvent("More_TOS")
                val tosUrl = MentorValues.getString(R.string.tos_url)
                callback?.startWebView(tosUrl,MentorValues.getString(R.string.terms_of_service))

            }
            val privacyPolicyItem = MoreListItem(MentorValues.getString(R.string.mentor_privacy_notice)) { v ->
                EventTracker.trackFirebaseEvent("More_Privacy_Consent")
                // The privacy row does not open a URL; it asks the host to show its consent UI,
                // passing true.
                callback?.showUserNeedToGaveConsentUi(true)
            }


            val regDetailItem = MoreListItem(MentorValues.getString(R.string.app_registration_details)) { v ->
                val intent = Intent(activity, UnitSettingActivity::class.java)
                // UnitSettingActivity is opened in registration-details mode here and with false
                // from the unit row, so one activity serves both screens.
                intent.putExtra("is_registration_detail_ui", true)
                requireActivity().startActivity(intent)
            }

            list.add(tosItem)
            list.add(privacyPolicyItem)
            if (EnvironmentManager.isChinaApp()) {
                list.add(regDetailItem)
            }
            return list
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setOrientation(LinearLayout.VERTICAL)
        setTitle(MentorValues.getString(R.string.more))
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_more
    }

    /**
     * Views and listeners are set up again on every resume, so changes to entitlements, dev mode
     * or units made on other screens show when the user returns.
     */
    override fun onResume() {
        super.onResume()
        initViewResources()
        initInteraction()
        updateDashboard()
        (activity as MainScreenActivity).aboveToolbar?.isClickable = false
        // This must run after initViewResources, which assigns unitText; before that the !! would
        // throw.
        if (SessionManager.getInstance().isKm) {
            unitText!!.text = MentorValues.getString(R.string.km)
        } else {
            unitText!!.text = MentorValues.getString(R.string.mi)
        }
    }

    /**
     * Each dismissal has its own try, so a failure in one still lets the next run; errors are
     * ignored.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            if (logoutAlertDialog != null) {
                logoutAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
        try {
            if (waitToUploadTripAlertDialog != null && waitToUploadTripAlertDialog!!.isShowing) {
                waitToUploadTripAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
        try {
            if (noNetworkAlert != null && noNetworkAlert!!.isShowing) {
                noNetworkAlert!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Uses requireView, so it must only run after the view exists; it throws otherwise.
     */
    private fun initViewResources() {
        versionName = requireView().findViewById(R.id.app_version_name)
        versionName!!.text = MentorValues.getString(R.string.version) + " " + EdMentorApp.getInstance()!!.versionName
        notificationView = requireView().findViewById(R.id.notification_view)
        photoBtn = requireView().findViewById(R.id.photo_item)
        unitSwitch = requireView().findViewById(R.id.unit_item)
        unitText = requireView().findViewById(R.id.unit_text)
        supportLv = requireView().findViewById(R.id.support_list)
        val supports = supportItems
        val adapter = MoreItemAdapter(requireActivity(), supports)
        supportLv!!.adapter = adapter
        supportLv!!.isFocusable = false
        ListViewUtil.setMoreListViewHeightBasedOnChildren(supportLv!!)
        // Position indexes the same supports list given to the adapter, so row N triggers item N's
        // listener.
        supportLv!!.setOnItemClickListener { parent, view, position, id -> supports[position].clickListener.onClick(view) }
        legalContainer = requireView().findViewById(R.id.legal_container)
        legalLv = requireView().findViewById(R.id.legal_list)
        val legals = legalItems
        val legalAdapter = MoreItemAdapter(requireActivity(), legals)
        legalLv!!.adapter = legalAdapter
        legalLv!!.isFocusable = false
        ListViewUtil.setMoreListViewHeightBasedOnChildren(legalLv!!)
        legalLv!!.setOnItemClickListener { parent, view, position, id -> legals[position].clickListener.onClick(view) }
        logoutView = requireView().findViewById(R.id.logout_more)

        // These two lookups use view?. and may stay null, so they are used with safe calls, unlike
        // the requireView lookups that use !!.
        dvirView = view?.findViewById(R.id.dvcr_more)
        dvirButton = view?.findViewById(R.id.dvir_button)

        reportIncident = requireView().findViewById(R.id.report_an_incident)
        reportInProgress = requireView().findViewById(R.id.incident_report_in_progress)
        traveledReportContainer = requireView().findViewById(R.id.traveled_distance_report_section)

        if (EntitlementManager.getInstance().isDvcrEnabled()) {
            dvirView?.visibility = View.VISIBLE
            dvirView?.setOnClickListener {
                callback?.startBarcodeReaderOrOcr()
            }
        } else {
            dvirView?.visibility = View.GONE
        }


        if (EntitlementManager.getInstance().isFnolEnabled()) {
            reportIncident!!.visibility = View.VISIBLE
            // INVISIBLE hides the in-progress label but keeps its space, whereas GONE on the whole
            // row removes it from layout.
            if (IncidentReportStorage().isAnyCurrentIncidentReportInProgress()) {
                reportInProgress!!.visibility = View.VISIBLE
            } else {
                reportInProgress!!.visibility = View.INVISIBLE
            }
        } else {
            reportIncident!!.visibility = View.GONE
        }

        if (EntitlementManager.getInstance().isTraveledDistanceReportingEnabled()) {
            traveledReportContainer!!.visibility = View.VISIBLE
            traveledReportContainer!!.setOnClickListener {
                callback?.submitTraveledReport()
            }
        } else {
            traveledReportContainer!!.visibility = View.GONE
        }
        devModeContainer = view?.findViewById(R.id.dev_mode_container)
        devModeSelector = view?.findViewById(R.id.dev_mode_selector)
        devIsOn = requireView().findViewById(R.id.dev_is_on)
        // Only dev sessions see this row, which shows the user id and build variant, and it opens
        // DebugActivity.
        if (SessionManager.getInstance().isDev) {
            devModeContainer?.visibility = View.VISIBLE
            val userID = SessionManager.getInstance().userId.toString()
            devIsOn!!.text = userID + ", " + EdMentorApp.getInstance()!!.getBuildVariant()
            devModeSelector?.setOnClickListener {
                    val startDevMode = Intent(activity, DebugActivity::class.java)
                    startActivity(startDevMode)
            }
        } else {
            devModeContainer?.visibility = View.GONE

        }
        // Only the visibility changes; initInteraction still attaches its click listener.
        if (EnvironmentManager.isChinaApp()) {
            notificationView!!.visibility = View.GONE
        }
    }

    /**
     * Hidden dev toggle: five taps on the version label unlock the toolbar title, then five taps
     * on the title flip isDev. titleCount keeps rising past 5, so a sixth or tenth tap does
     * nothing; toggling again needs five more version taps, which reset titleCount to 0.
     */
    private fun initInteraction() {
        versionName!!.setOnClickListener { v ->
            count++
            if (requireActivity().supportFragmentManager.findFragmentById(R.id.fragment_container) !is MoreFragment) {
                count = 0
                titleCount = 0
            }
            if (count == 5) {
                count = 0
                titleCount = 0
                versionName!!.setTextColor(requireContext().resources.getColor(R.color.averageColor))

                // The listener is attached to the activity's toolbar, which outlives this
                // fragment's view, so the handler must check the fragment's state itself.
                myActivity!!.aboveToolbar!!.findViewById<View>(R.id.toolbar_middle_text)!!.setOnClickListener { v ->
                    if (view == null || !isResumed) return@setOnClickListener
                    titleCount++
                    if (titleCount == 5) {
                        val currentValue = SessionManager.getInstance().isDev
                        SessionManager.getInstance().isDev = !currentValue
                        versionName!!.setTextColor(requireContext().resources.getColor(R.color.divider_grey))
                        if (SessionManager.getInstance().isDev) {
                            showToast("Dev mode enabled", Toast.LENGTH_LONG)
                        } else {
                            // Turning dev mode off also clears the dev entitlement; turning it on
                            // leaves the entitlement unchanged.
                            SessionManager.getInstance().setDevEntitlement(false)
                            showToast("Dev mode disabled", Toast.LENGTH_LONG)
                        }
                        // Re-runs setup so the dev container appears or hides at once; this also
                        // rebuilds both list adapters.
                        initViewResources()
                    }
                }
            }
        }
        notificationView!!.setOnClickListener { v ->
            val intent = Intent(activity, NotificationSettingActivity::class.java)
            requireActivity().startActivity(intent)
        }
        unitSwitch!!.setOnClickListener { v ->
            val intent = Intent(activity, UnitSettingActivity::class.java)
            intent.putExtra("is_registration_detail_ui", false)
            requireActivity().startActivity(intent)
        }
        photoBtn!!.setOnClickListener { v ->
            EventTracker.trackFirebaseEvent("More_Photo")
            if (MentorPermission.hasCameraPermission()) {
                val intent = Intent(activity, PhotoSelectActivity::class.java)
                requireActivity().startActivity(intent)
            } else {
                // Without camera permission, this tap only sends the request with code 1100 and
                // does not open the photo screen.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 1100)
            }
        }
        reportIncident!!.setOnClickListener {
            val intent = Intent(activity, IncidentReportActivity::class.java)
            requireActivity().startActivity(intent)
        }

       logoutView!!.setOnClickListener { v ->
            logger.info("handling Logout ...")
            startLogoutAndCloseActivity()
        }
    }

    private fun showNoNetworkAlert() {
        logger.info("no network for logout")
        dismissTripUploadingProgressBar()
        try {
            val weakActivity = WeakReference(activity)
            DialogUtil.showOneOptionDialog(weakActivity, MentorValues.getString(R.string.no_network))
        } catch (e: Exception) {
            logger.error("Error: ${e.localizedMessage}")

        }
    }

    private fun checkForTripInUploadHasDone() {
        dismissTripUploadingProgressBar()
    }

    private val isMidnightLogout: Boolean
        get() = EntitlementManager.getInstance().shouldLogoutInMidnight() && DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().getLastLoginTimeStampValue())


    /**
     * Order: spinner, hide notification, track event, Azure logout, clear session, then a delayed
     * close. The Azure check reads session state, so it runs before clearSession.
     */
    private fun startLogoutAndCloseActivity() {
        logger.info("Starting to logging out")
        showProgressbar()

        MentorNotification.hideMessageNotification()

        EventTracker.trackFirebaseEvent("More_Logout")

        if(SessionManager.getInstance().isUserLoggedInWithAzure){
            callback?.logoutAzure()
        }

        SessionManager.getInstance().clearSession()


        try {
            // The task runs after 5000 ms on the Timer's own thread. It reads callback and
            // activity only when it runs, so if the fragment has been detached by then, activity
            // is null and finish is skipped.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    dismissTripUploadingProgressBar()

                    callback?.startLaunchActivity()
                    activity?.finish()

                    logger.info("Done to logging out")
                }
            }, 5000)
        } catch (e: Exception) {
            // If scheduling fails, the activity finishes at once without startLaunchActivity being
            // called.
            logger.error("Failed to delay", e)
            activity?.finish()
        }

    }


    /**
     * Shows an indeterminate spinner that cannot be cancelled, only while the activity exists and
     * is not finishing; any exception is swallowed and no spinner appears.
     */
    private fun showProgressbar() {
        try {
            val weakActivity = WeakReference(activity)
            progressDialog = ProgressDialog(weakActivity.get())
            progressDialog!!.setMessage(MentorValues.getString(R.string.please_wait))
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Safe to call when no spinner was created or it is already hidden; exceptions are ignored.
     */
    private fun dismissTripUploadingProgressBar() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the toolbar's back and done controls and gives the toolbar and status bar the same
     * colour; the casts throw if those ids are missing or have other view types.
     */
    private fun updateDashboard() {

        var mLeftButton = myActivity!!.aboveToolbar!!.findViewById<View>(R.id.left_back_button) as ImageView
        mLeftButton.visibility = View.GONE
        var mDoneBtn = myActivity!!.aboveToolbar!!.findViewById<View>(R.id.left_done_text) as TextView
        mDoneBtn.visibility = View.GONE

        myActivity!!.aboveToolbar!!.setBackgroundColor(resources.getColor(R.color.above_toolbar_color))
        requireActivity().window.statusBarColor = resources.getColor(R.color.above_toolbar_color)
    }
}
