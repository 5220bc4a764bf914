package com.zenlara.mentor.lite.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.fragment.CircleActivityFragment
import com.zenlara.mentor.lite.ui.fragment.CircleLeadboardFragment
import com.zenlara.mentor.lite.ui.fragment.CircleMessageFragment
import com.zenlara.mentor.lite.ui.fragment.CircleTasksCallback
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil

import java.io.Serializable
import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Screen to demonstrate the detail related information regarding to a circle
 * Leader board
 * Circle setting
 * Circle message
 */
class CircleDetailActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, CircleTasksCallback {

    val log: Logger = Logger.getLogger("CircleDetailActivity")
    private var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper
    private lateinit var currentCircleId: String
    private var currentCircle: Circle? = null

    private var localBroadcastManager: LocalBroadcastManager? = null

    private var progressDialog: ProgressDialog? = null

    private var circleLeadBoardFragment: Fragment? = null
    var circleMsgFragment: Fragment? = null
    private var circleActivityFragment: Fragment? = null

    enum class DETAIL_TYPE {
        CIRCLE_LEADER_BOARD, CIRCLE_MESSAGES, CIRCLE_ACTIVITY
    }

    private var type = DETAIL_TYPE.CIRCLE_LEADER_BOARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_detail)

        val intent = intent
        val launchTab = intent.getStringExtra(LAUNCH_TAB)
        // The launch tab extra is matched against the enum constant names. Any other or absent
        // value opens the leaderboard.
        type = if (launchTab == DETAIL_TYPE.CIRCLE_ACTIVITY.toString()) {
            DETAIL_TYPE.CIRCLE_ACTIVITY
        } else if (launchTab == DETAIL_TYPE.CIRCLE_MESSAGES.toString()) {
            DETAIL_TYPE.CIRCLE_MESSAGES
        } else {
            DETAIL_TYPE.CIRCLE_LEADER_BOARD
        }

        // A missing CIRCLE_ID extra does not fail here: calling toString() on the null result
        // gives the literal text "null", which then serves as the circle id everywhere below.
        currentCircleId = intent.getStringExtra(CIRCLE_ID).toString()

        // This must run after currentCircleId is set, because the fragments created inside it take
        // the id as their argument.
        initViewResource()
        initInteraction()

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    // title of the circle
    private lateinit var title: TextView
    private lateinit var memberTv: TextView
    private lateinit var backBtn: ImageView
    private lateinit var settingBtn: TextView
    private lateinit var driverRequiringCoachingView: View
    private lateinit var numDriverCoaching: TextView
    private lateinit var numDriverCoachingColors: ColorStateList
    private lateinit var toolbarTitle: TextView

    private lateinit var circleInfoContainer: View
    private lateinit var profileContainer: View
    private lateinit var profileIcon: ImageView
    private lateinit var individualMessageNumber: NumberIndicator
    private lateinit var messageContainer: View
    private lateinit var messageIcon: ImageView
    private lateinit var messageNumber: NumberIndicator
    private lateinit var circleSelection: LinearLayout
    private lateinit var activityContainer: View
    private lateinit var activityTab: TextView
    private lateinit var activityNumber: NumberIndicator

    private fun initViewResource() {

        // Initiate the components
        title = findViewById(R.id.circle_title)
        memberTv = findViewById(R.id.circle_members)
        backBtn = findViewById(R.id.back_button)
        settingBtn = findViewById(R.id.edit_tv)
        driverRequiringCoachingView = findViewById(R.id.driver_require_coaching_view)
        numDriverCoaching = findViewById(R.id.num_driver_coaching)
        numDriverCoachingColors = numDriverCoaching.textColors
        toolbarTitle = findViewById(R.id.title)

        // Bottom Navigation buttons
        circleInfoContainer = findViewById(R.id.circle_info_container)
        profileContainer = findViewById(R.id.profile_container)
        profileIcon = findViewById(R.id.profile_img)
        individualMessageNumber =
            findViewById(R.id.individual_msg_indicator)
        messageContainer = findViewById(R.id.msg_container)
        messageIcon = findViewById(R.id.msg_img)
        messageNumber = findViewById(R.id.msg_indicator)
        circleSelection = findViewById(R.id.circle_list_selection_container)
        activityContainer = findViewById(R.id.activity_tab_container)
        activityTab = findViewById(R.id.activity_tab)
        activityNumber = findViewById(R.id.activity_indicator)

        // The China app build hides the circle selection strip.
        if (EnvironmentManager.isChinaApp()) {
            circleSelection.visibility = View.GONE
        }

        // Initiate the fragment
        if (circleLeadBoardFragment == null) {
            circleLeadBoardFragment = supportFragmentManager.fragments.firstOrNull { it is CircleLeadboardFragment }
                ?: CircleLeadboardFragment.newInstance(currentCircleId)
        }
        if (circleMsgFragment == null) {
            circleMsgFragment = supportFragmentManager.fragments.firstOrNull { it is CircleMessageFragment }
                ?: CircleMessageFragment.newInstance(currentCircleId)
        }
        if (circleActivityFragment == null) {
            circleActivityFragment = supportFragmentManager.fragments.firstOrNull { it is CircleActivityFragment }
                ?: CircleActivityFragment.newInstance(currentCircleId)
        }
        switchToTab()
    }

    private fun initInteraction() {

        backBtn.setOnClickListener { finish() }

        // The settings screen opens only once a circle detail has been loaded, because it receives
        // that detail as its extra.
        settingBtn.setOnClickListener {
            if (currentCircle != null) {
                EventTracker.trackFirebaseEvent("Circles_Edit")
                val intent = Intent(this, CircleSettingActivity::class.java)
                intent.putExtra(CircleSettingActivity.CIRCLE_DETAIL, currentCircle as Serializable)
                startActivity(intent)
            }
        }

        // Tapping the tab that is already active does nothing, which avoids repeating the fragment
        // transactions.
        profileContainer.setOnClickListener {
            if (type != DETAIL_TYPE.CIRCLE_LEADER_BOARD) {
                type = DETAIL_TYPE.CIRCLE_LEADER_BOARD
                circleInfoContainer.visibility = View.VISIBLE
                toolbarTitle.visibility = View.INVISIBLE
                switchToTab()
            }
        }

        messageContainer.setOnClickListener {
            if (type != DETAIL_TYPE.CIRCLE_MESSAGES) {
                // This event fires only on an actual switch. switchToTab also sends its own event
                // every time the message tab is shown.
                EventTracker.trackFirebaseEvent("Group_chat")
                type = DETAIL_TYPE.CIRCLE_MESSAGES
                circleInfoContainer.visibility = View.VISIBLE
                toolbarTitle.visibility = View.INVISIBLE
                switchToTab()
            }
        }

        activityContainer.setOnClickListener {
            if (type != DETAIL_TYPE.CIRCLE_ACTIVITY) {
                type = DETAIL_TYPE.CIRCLE_ACTIVITY
                circleInfoContainer.visibility = View.VISIBLE
                toolbarTitle.visibility = View.INVISIBLE
                switchToTab()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        log.info("Cache Policy, CircleDetailActivity registerCacheListener: " + CachePolicyManager.CacheField.LOAD_MESSAGES)
        // The listener is registered before the refresh is requested, so the result of that
        // refresh can reach onCacheUpdated.
        CachePolicyManager.getInstance()
            .registerCacheListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)

        if (localBroadcastManager != null) {
            localBroadcastManager!!.registerReceiver(
                broadcastReceiver,
                IntentFilter("CIRCLE_REFRESH")
            )
        }

        // A cached detail is shown at once. The network is hit only when no cached detail exists
        // or the cached one has expired.
        val circleDetail =
            SessionManager.getInstance().getCircleDetailWithoutUserIdZeroFromCache(currentCircleId)
        if (circleDetail != null) {
            refreshContents()
            if (CachePolicyManager.getInstance().checkCircleDetailExpiration(circleDetail)) {
                circleDetailRequest()
            }
        } else {
            circleDetailRequest()
        }
    }

    // Fetch the circle detail in the background and refresh the screen when done
    private fun circleDetailRequest() {
        val callback = object : BackgroundTaskListener {
            override fun onTaskComplete() {
                refreshContents()
            }
        }

        // With the thread pool executor this task runs alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        val task = NetworkTask.GetCircleDetailTask(this, currentCircleId, true, callback)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Unlike circleDetailRequest, this path shows a cancelable progress dialog. Every outcome
     * dismisses it, but only success refreshes the screen.
     */
    private fun circleDetailRequestCall() {
        val activityRef = WeakReference<Activity>(this)
        this.progressDialog = DialogUtil.createProgressDialog(
            activityRef,
            MentorValues.getString(R.string.please_wait)
        )
        progressDialog!!.setCancelable(true)

        val activity = activityRef.get()
        // The dialog is shown only while the activity is alive, because showing a dialog on a
        // finishing activity can throw.
        if (activity != null && !activity.isFinishing) {
            progressDialog?.show()
        }

        cacheHelper.downloadCircleDetail(currentCircleId, object : NetworkTaskCallback {
            override fun onTaskComplete() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                refreshContents()
            }

            override fun onFailedNoNetwork() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }

            override fun onTaskFailed() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * This undoes both registrations made in onResume, so cache updates and CIRCLE_REFRESH
     * broadcasts are handled only while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)

        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the UI flag on the shared cache helper when the screen is destroyed.
        cacheHelper.setUiFlag(false)
        // Dismissing during teardown may throw if the window is already gone, so any exception is
        // ignored.
        try {
            if (progressDialog != null) {
                if (progressDialog!!
                    .isShowing
                ) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun switchToTab() {
        when (type) {
            DETAIL_TYPE.CIRCLE_LEADER_BOARD -> {
                // Both fragments share one container. The inactive one is hidden rather than
                // removed, so each keeps its state, and the active one is added only on first use
                // and shown afterwards.
                if (circleMsgFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().hide(circleMsgFragment!!).commit()
                }
                if (circleActivityFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().hide(circleActivityFragment!!).commit()
                }
                if (!circleLeadBoardFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.circle_detail_fragment, circleLeadBoardFragment!!).commit()
                } else {
                    supportFragmentManager.beginTransaction().show(circleLeadBoardFragment!!).commit()
                }
            }

            DETAIL_TYPE.CIRCLE_MESSAGES -> {

                // Opening the message tab marks the circle's group messages as read and clears the
                // badge right away, without waiting for a refresh.
                CircleMessageManager.getInstance().resetUnreadGroupMessageCount(currentCircleId)
                messageNumber.onDataUpdated(0)

                if (circleLeadBoardFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().hide(circleLeadBoardFragment!!)
                        .commit()
                }
                if (circleActivityFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().hide(circleActivityFragment!!).commit()
                }

                EventTracker.trackFirebaseEvent("Circles_Group_Chat")
                if (!circleMsgFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.circle_detail_fragment, circleMsgFragment!!).commit()
                } else {
                    supportFragmentManager.beginTransaction().show(circleMsgFragment!!).commit()
                }
            }

            DETAIL_TYPE.CIRCLE_ACTIVITY -> {
                // The feed of pokes, claps and teases; opening it marks them seen.
                CircleMessageManager.getInstance().resetUnreadActivityCount(currentCircleId)
                activityNumber.onDataUpdated(0)
                for (other in listOf(circleLeadBoardFragment!!, circleMsgFragment!!)) {
                    if (other.isAdded) {
                        supportFragmentManager.beginTransaction().hide(other).commit()
                    }
                }
                if (!circleActivityFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.circle_detail_fragment, circleActivityFragment!!).commit()
                } else {
                    supportFragmentManager.beginTransaction().show(circleActivityFragment!!).commit()
                }
            }
        }
        updateTab()
    }

    private fun updateTab() {
        when (type) {
            DETAIL_TYPE.CIRCLE_LEADER_BOARD -> {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                profileIcon.setImageResource(R.drawable.snav_leaderboard_blue)
                messageContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                messageIcon.setImageResource(R.drawable.snav_chat_white)
            }

            DETAIL_TYPE.CIRCLE_MESSAGES -> {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                profileIcon.setImageResource(R.drawable.snav_leaderboard_white)
                messageContainer.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                messageIcon.setImageResource(R.drawable.snav_chat_blue)
            }

            DETAIL_TYPE.CIRCLE_ACTIVITY -> {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                profileIcon.setImageResource(R.drawable.snav_leaderboard_white)
                messageContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                messageIcon.setImageResource(R.drawable.snav_chat_white)
            }
        }
        val activityActive = type == DETAIL_TYPE.CIRCLE_ACTIVITY
        activityContainer.setBackgroundColor(MentorValues.getColor(if (activityActive) R.color.back_ground_color else R.color.blue_bar))
        activityTab.setTextColor(MentorValues.getColor(if (activityActive) R.color.blue_bar else R.color.white_color))
    }

    private fun refreshContents() {
        currentCircle =
            SessionManager.getInstance().getCircleDetailWithoutUserIdZeroFromCache(currentCircleId)
        // Nothing is updated until a cached detail exists. currentCircle also gates the settings
        // button.
        if (currentCircle == null) {
            return
        }

        // A leaderboard fragment that has not been added yet is skipped; it loads its own data
        // once added.
        if (circleLeadBoardFragment!!.isAdded) {
            (circleLeadBoardFragment as CircleLeadboardFragment).notifyDataChanged()
        }

        if (CircleUtil.isMyReportTeamCircle(currentCircleId)) {
            title.text = getString(R.string.my_work_team_manager)

            val entitlementManager = EntitlementManager.getInstance()
            if (entitlementManager.isVrmCoachManagerEnabled) {
                driverRequiringCoachingView.visibility = View.VISIBLE

                // Tapping this closes the screen with RESULT_OK and a "coaching" extra, leaving
                // the caller to act on it.
                driverRequiringCoachingView.setOnClickListener {
                    val intent = Intent()
                    intent.putExtra("coaching", "coaching")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                val numCoaching = CircleUtil.getNumDriverCoaching()
                numDriverCoaching.text = numCoaching
                // The count is compared as text. When it is "0" the number is drawn in black;
                // otherwise it keeps its layout colour.
                if (numCoaching == "0") {
                    numDriverCoaching.setTextColor(resources.getColor(R.color.black))
                } else {
                    numDriverCoaching.setTextColor(numDriverCoachingColors)
                }
            } else {
                driverRequiringCoachingView.visibility = View.GONE
            }
        } else if (CircleUtil.isMyWorkTeamCircle(currentCircleId)) {
            title.text = getString(R.string.my_work_team_driver)
        } else {
            title.text = currentCircle!!.name
        }

        // circle member header
        val isSingleMember = (currentCircle!!.users != null && currentCircle!!.users!!.size == 1)
        if (isSingleMember) {
            memberTv.text = MentorValues.getString(R.string.circles_one_member)
        } else {
            val memberTxt =
                String.format(
                    MentorValues.getString(R.string.circles_member_count),
                    currentCircle!!.users?.size
                )
            memberTv.text = memberTxt
        }

        // The manager answers 0 for a circle with no unread messages yet.
        val count: Int = CircleMessageManager.getInstance()
            .getUnreadGroupMessageCount(currentCircleId)!!
        messageNumber.onDataUpdated(count)

        individualMessageNumber.onDataUpdated(
            CircleMessageManager.getInstance().getUnreadPersonalMessageCount(currentCircleId)
        )
        activityNumber.onDataUpdated(CircleMessageManager.getInstance().getUnreadActivityCount(currentCircleId))
    }

    /**
     * Broadcasts that lack a circleId, or that name another circle, are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "CIRCLE_REFRESH") {
                val circleId = intent.getStringExtra("circleId")

                if (circleId != null) {
                    // The matching circle reloads its header and also requests fresh messages.
                    if (circleId.contentEquals(currentCircleId)) {
                        refreshContents()
                        updateCircleMessages()
                    }
                }
            }
        }
    }

    /**
     * Cache update interface
     */
    override fun onCacheUpdated() {
        refreshContents()
    }

    /**
     * Task interface
     */
    override fun upgradeCircleDetail(circleId: String) {
        log.info("top level circle update")

        // Coaching circles refresh the predefined circle list and all others refresh the regular
        // list. The !! throws if no CachePolicyManager instance is current.
        if (CircleUtil.isCoachingCircle(circleId)) {
            CachePolicyManager.getCurrentInstance()!!
                .refreshCache(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST)
        } else {
            CachePolicyManager.getCurrentInstance()!!
                .refreshCache(CachePolicyManager.CacheField.CIRCLE_LIST)
        }
        circleDetailRequestCall()
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
        SessionManager.getInstance().resetCircleMemberModuleSummary()
    }

    override fun updateCircleMessages() {
        log.info("top level circle message")
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
        SessionManager.getInstance().resetCircleMemberModuleSummary()
    }

    companion object {
        const val circleDetailAction: String = "mentor.intent.CIRCLE_DETAIL_ACTION"

        /**
         * These are the intent extra keys for the circle id and the launch tab. The launch tab
         * value is one of the DETAIL_TYPE names.
         */
        var CIRCLE_ID: String = "circle_id"

        var LAUNCH_TAB: String = "launch_tab"
    }
}
