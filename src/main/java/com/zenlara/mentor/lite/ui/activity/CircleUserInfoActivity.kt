/*
 * Shows one member of a circle on a screen with two tabs, a profile tab and a message tab, and
 * swaps the matching fragment into the circle_user_fragment container. onCreate reads the user id,
 * circle id and first tab from the intent, binds the views and wires the tab clicks. onResume
 * loads the circle detail from cache or network and registers for message cache updates and local
 * refresh broadcasts, which onPause removes. Every cache update, broadcast or finished request
 * ends in refreshContents, which redraws the header and then calls switchToTab to reattach the
 * selected fragment and recolour the tabs.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CacheHelper
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.lite.coaching.ui.fragment.DriverInsightsFragment
import com.zenlara.mentor.lite.coaching.util.CoachingUtil
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.Circle
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.Score
import com.zenlara.mentor.lite.network.model.ScoreCategory
import com.zenlara.mentor.lite.network.model.ScoreRating
import com.zenlara.mentor.lite.network.model.Scores
import com.zenlara.mentor.lite.network.model.Stats
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.fragment.CircleMessageFragment
import com.zenlara.mentor.lite.ui.fragment.UserProfileFragment
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.DateUtil
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.TripUtilV4
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import com.zhy.android.percent.support.PercentRelativeLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlin.math.roundToInt

import org.apache.log4j.Logger

class CircleUserInfoActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener, DriverInsightsFragment.UserScoreDetailCallback {
    /**
     * Logger named after the screen; the info and error lines below all go through it.
     */
    val log = Logger.getLogger("CircleUserInfoActivity")
    private var currentCircleId: String? = null
    private var currentUserId: String? = null
    /**
     * Taken once from the SessionManager singleton when the activity is built;
     * downloadCircleUserDetail and setUiFlag are called on this same instance.
     */
    private var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper
    var messageFragment: CircleMessageFragment? = null
    /**
     * Assigned only in switchToTab, so reading it before the first tab switch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: Fragment
    private var currentCircle: Circle? = null
    /**
     * The selected tab; every click handler and switchToTab branch on it, and initInteraction
     * forces it to CIRCLE_MESSAGES when the profile may not be shown.
     */
    private var type: DetailType = DetailType.CIRCLE_PROFILE
    private lateinit var mainContainer: View
    private lateinit var userContainer: View
    private lateinit var mileTv: TextView
    private lateinit var mileValueTv: TextView
    private lateinit var hourValueTv: TextView
    private lateinit var tripCountTv: TextView
    private lateinit var scoreTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var backBtn: ImageView
    private lateinit var tabContainer: View
    private lateinit var profileContainer: View
    private lateinit var profileIcon: ImageView
    private lateinit var messageContainer: View
    private lateinit var messageIcon: ImageView
    private lateinit var messageNumber: NumberIndicator
    private lateinit var userIcon: CircleImageView
    private lateinit var statsPart: PercentRelativeLayout
    private var progressDialog: AlertDialog? = null
    /**
     * Looked up once in initViewResource and not reloaded, so switchToTab and updateTab work from
     * that first snapshot while refreshContents and the detail callback read a fresh copy each
     * time.
     */
    private var currentUser: CircleUser? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private lateinit var coachingOutstandingTV: TextView
    /**
     * Created lazily in switchToTab and then reused, so switching back to the profile tab keeps
     * the same fragment instance.
     */
    var predefinedUserProfileFragment: DriverInsightsFragment? = null
    var profileFragment: UserProfileFragment? = null

    /**
     * Reacts only to the CIRCLE_USER_REFRESH action, and only when both the circleId and
     * fromDriverId extras equal the ids this screen was opened for; a null extra or a different
     * circle or user is ignored.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "CIRCLE_USER_REFRESH") {
                val circleId = intent.getStringExtra("circleId")
                val userId = intent.getStringExtra("fromDriverId")
                if (null != circleId && circleId == currentCircleId) {
                    if (null != userId && userId == currentUserId) {
                        // Redraws from cache first, then asks for a fresh message load whose
                        // result comes back through onCacheUpdated.
                        refreshContents()
                        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_user)
        // The tab extra is compared with the enum name, so only the exact text CIRCLE_PROFILE
        // opens the profile tab; a missing or any other value falls back to CIRCLE_MESSAGES.
        val tab: String? = intent.getStringExtra(LAUNCH_TAB)
        type = if (DetailType.CIRCLE_PROFILE.toString() == tab) {
            DetailType.CIRCLE_PROFILE
        } else {
            DetailType.CIRCLE_MESSAGES
        }
        // The ids must be read before initViewResource, which dereferences both with !! and so
        // needs the intent to carry them.
        currentUserId = intent.getStringExtra(CIRCLE_USER_ID)
        currentCircleId = intent.getStringExtra(CIRCLE_ID)
        initViewResource()
        initInteraction()
        // Set after the views exist and before onResume, which registers the broadcast receiver
        // through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    private fun initViewResource() {
        mainContainer = findViewById(R.id.main_container)
        userContainer = findViewById(R.id.user_container)
        mileTv = findViewById(R.id.mile_tv)
        mileValueTv = findViewById(R.id.mile_value)
        hourValueTv = findViewById(R.id.hour_value)
        tripCountTv = findViewById(R.id.trip_value)
        titleTv = findViewById(R.id.user_title)
        scoreTv = findViewById(R.id.score_value)
        userIcon = findViewById(R.id.user_icon)
        backBtn = findViewById(R.id.back_button)
        tabContainer = findViewById(R.id.tab_container)
        // The China app always hides the tab bar; otherwise the bar is only touched in a
        // my-report-team circle, where it is hidden when viewing yourself and shown for anyone
        // else, and other circles keep the layout default.
        val chinaApp = EnvironmentManager.isChinaApp()
        if (chinaApp) {
            tabContainer.visibility = View.GONE
        } else {
            if (CircleUtil.isMyReportTeamCircle(currentCircleId!!)) {
                if (currentUserId == SessionManager.getInstance().userId) {
                    tabContainer.visibility = View.GONE
                } else {
                    tabContainer.visibility = View.VISIBLE
                }
            }
        }
        profileContainer = findViewById(R.id.profile_container)
        profileIcon = findViewById(R.id.profile_img)
        messageContainer = findViewById(R.id.msg_container)
        messageIcon = findViewById(R.id.msg_img)
        messageNumber = findViewById(R.id.msg_indicator)
        coachingOutstandingTV = findViewById(R.id.coaching_outstanding)
        statsPart = findViewById(R.id.stats_part)
        // Read from the message manager's in-memory data; a null result turns off the coaching
        // text and the cached stats path below.
        currentUser = CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)
        // The outstanding-coaching line appears only in a my-report-team circle with the
        // coach-manager entitlement, and only for a non-manager member.
        if (CircleUtil.isMyReportTeamCircle(currentCircleId!!) && EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
            if (currentUser != null && !currentUser?.isManager!!) {
                coachingOutstandingTV.visibility = View.VISIBLE
                // A null or zero count both show as "0"; a count of 3 is passed as the text "3"
                // into the outstanding_vrmcoach format.
                val isVrmCoachOutstandingNull = currentUser?.outstandingCoaching == null || (currentUser != null && currentUser?.outstandingCoaching==0)
                val string: String = if (isVrmCoachOutstandingNull) this.resources.getString(R.string.outstanding_vrmcoach, "0") else this.resources.getString(R.string.outstanding_vrmcoach, currentUser?.outstandingCoaching.toString())
                highlightTextPart(coachingOutstandingTV, string)
                // Opens the coaching session detail screen, passing this member's eid under the
                // "eid" key.
                coachingOutstandingTV.setOnClickListener {
                    val intent = Intent(applicationContext, CoachingSessionDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("eid", this.currentUser!!.eid)
                    intent.putExtras(bundle)
                    this.startActivity(intent)
                }
            } else {
                coachingOutstandingTV.visibility = View.GONE
            }
        } else {
            coachingOutstandingTV.visibility = View.GONE
        }
        // Cached stats are drawn straight away when the profile may be shown; only when that path
        // is not taken does a FICO base user trigger a network fetch for the member detail.
        if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,currentUser) && currentUser?.stats != null) {
            setStats(currentUser!!)
        }else if(SessionManager.getInstance().isUserFicoBaseUser(currentUser?.mentorVersion)) {
            circleUserDetailRequest()
        }

        // A cached avatar is shown at once so the screen is not blank while a newer image loads.
        if (SessionManager.getInstance().getCacheImage(currentUserId!!) != null) {
            userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(currentUserId!!))
        }
        // The download runs on the thread pool; its listener reads the cache again and sets the
        // bitmap only if one is now there, and any exception while doing so is dropped.
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(currentUserId!!)) {
            val loadUserImageTask: NetworkTask.LoadUserImageTask = NetworkTask.LoadUserImageTask(
                currentUserId!!,
                object : BackgroundTaskListener {
                    override fun onTaskComplete() {
                        try {

                            if (SessionManager.getInstance().getCacheImage(currentUserId!!) != null) {
                                userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(currentUserId!!))
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
            loadUserImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        // Runs after setStats, so this check decides the final visibility: stats drawn above are
        // still hidden unless the profile may be shown and the member is a FICO base user.
        if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,currentUser) && SessionManager.getInstance().isUserFicoBaseUser(currentUser?.mentorVersion)) {
            statsPart.visibility = View.VISIBLE
        } else {
            statsPart.visibility = View.GONE
        }
    }

    /**
     * Puts a background colour span on the first character only, so the text must be at least one
     * character long or setSpan throws an index error.
     */
    private fun highlightTextPart(textView: TextView, text: String) {
        val spannable: Spannable = SpannableString(text)
        val colorSpan: BackgroundColorSpan = BackgroundColorSpan(-0x10000)
        spannable.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    /**
     * Both click handlers do nothing when their tab is already selected, so repeat taps do not
     * rebuild the fragment.
     */
    private fun initInteraction() {
        backBtn.setOnClickListener { finish() }
        // When the profile may not be shown, no profile click handler is set, the screen is locked
        // to messages and the user header, coaching line and stats are hidden.
        if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,currentUser)) {
            profileContainer.setOnClickListener {
                if (type !== DetailType.CIRCLE_PROFILE) {
                    type = DetailType.CIRCLE_PROFILE
                    userContainer.visibility = View.VISIBLE
                    coachingOutstandingTV.visibility = View.VISIBLE
                    switchToTab()
                }
            }
        } else {
            type = DetailType.CIRCLE_MESSAGES
            userContainer.visibility = View.GONE
            coachingOutstandingTV.visibility = View.GONE
            statsPart.visibility = View.GONE
        }
        messageContainer.setOnClickListener {
            if (type !== DetailType.CIRCLE_MESSAGES) {
                // The analytics event is logged only on an actual switch to messages, not on taps
                // while already there.
                EventTracker.trackFirebaseEvent("One_to_one_chat")
                type = DetailType.CIRCLE_MESSAGES
                userContainer.visibility = View.GONE
                coachingOutstandingTV.visibility = View.GONE
                switchToTab()
            }
        }
    }

    private fun showProfile(): Boolean {
        return CircleUtil.isMyReportTeamCircle(currentCircleId) || currentUserId == SessionManager.getInstance().userId
    }

    /**
     * Fills the distance, hours and trip count from the member's stats, or hides the stats block
     * when stats is null.
     */
    private fun setStats(currentUser: CircleUser) {
        val stats: Stats? = currentUser.stats
        // The pattern groups digits in threes, so 1234567 is written "1,234,567" using the default
        // locale's grouping sign.
        val formatter = DecimalFormat("#,###,###")
        if (stats != null) {
            val distance: Int = stats.totalDistance
            val duration: Int = currentUser.stats!!.totalDuration
            val tripCount: Int = currentUser.stats!!.tripCount
            statsPart.visibility = View.VISIBLE
            if (SessionManager.getInstance().isKm) {
                // Distance is divided by 1000 and rounded, for example 12345 gives 12.345 and
                // shows "12"; for miles the same kilometre value goes through Util.kmToMile before
                // rounding.
                mileValueTv.text = formatter.format((distance / 1000.0).roundToInt())
                mileTv.text = MentorValues.getString(R.string.km)
            } else {
                mileValueTv.text = formatter.format(Util.kmToMile(distance / 1000.0).roundToInt())
                mileTv.text = MentorValues.getString(R.string.miles)
            }
            // The stored total duration is passed unchanged to DateUtil.secToHour, which produces
            // the text shown.
            hourValueTv.text = DateUtil.secToHour(duration)
            tripCountTv.text = formatter.format(tripCount)
        } else {
            statsPart.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        val chinaApp = EnvironmentManager.isChinaApp()
        // Outside the China app the screen listens for message cache updates and local refresh
        // broadcasts while it is in the foreground; onPause undoes both under the same check so
        // they stay paired.
        if (!chinaApp) {
            log.info("CircleUserInfoActivity registerCacheListener: " + CachePolicyManager.CacheField.LOAD_MESSAGES)
            CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
            // Asking for a refresh right after registering means the unread badge is updated
            // through onCacheUpdated even if nothing else changes.
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
            localBroadcastManager?.registerReceiver(broadcastReceiver, IntentFilter("CIRCLE_USER_REFRESH"))
        }
        val cacheCircle: Circle? = SessionManager.getInstance().getCircleDetailFromCache(currentCircleId!!)
        // A cached circle is drawn at once and fetched again only when the cache policy reports it
        // expired; with no cache the screen waits for the request, whose callback draws it.
        if (cacheCircle != null) {
            refreshContents()
            if (CachePolicyManager.getInstance().checkCircleDetailExpiration(cacheCircle)) {
                circleDetailRequest()
            }
        } else {
            circleDetailRequest()
        }
    }

    /**
     * Fetches the circle detail on the thread pool and redraws through refreshContents when the
     * task reports completion.
     */
    private fun circleDetailRequest() {
        val task: NetworkTask.GetCircleDetailTask = NetworkTask.GetCircleDetailTask(
            this,
            currentCircleId!!,
            true,
            object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    refreshContents()
                }
            })
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun circleUserDetailRequest() {
        // The dialog helper gets a weak reference, and the dialog is shown only while the activity
        // is still there and not finishing.
        val weakRef = WeakReference<Context?>(this)
        progressDialog = DialogUtil.createProgressDialog(
            weakRef,
            MentorValues.getString(R.string.please_wait)
        )
        // Cancelable, so the user can dismiss the wait dialog while the download continues.
        progressDialog!!.setCancelable(true)
        if (weakRef.get() != null && !(weakRef.get()!! as Activity).isFinishing) {
            progressDialog?.show()
        }
        // Every callback path, success, failure and no network, dismisses the progress dialog
        // first.
        cacheHelper.downloadCircleUserDetail(
            currentCircleId!!,
            currentUserId!!,
            object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    progressDialog?.dismiss()
                    try {
                        // The member is looked up again so stats come from the data the download
                        // just stored, not from the snapshot in currentUser.
                        val updateCircleUser =
                            CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)
                        if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,updateCircleUser)) {
                            if (updateCircleUser != null && updateCircleUser.stats != null) {
                                setStats(updateCircleUser)
                            } else {
                                log.error("In Circle User Detail Request the user is null " + (updateCircleUser == null) + " ")
                            }
                            log.info("No need to show the profile!")
                        }
                        // Refreshes the profile fragment only when it is the one currently
                        // attached and the downloaded member has a playlist summary; reading
                        // fragment before any tab switch throws and lands in the catch below.
                        if (fragment == profileFragment && (updateCircleUser?.playlistSummary != null)) {
                            if (profileFragment != null) {
                                profileFragment!!.refreshContent()
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while redrawing is logged and the screen keeps its previous
                        // content.
                        log.error("Failed to update", e)
                    }
                }

                override fun onTaskFailed() {
                    progressDialog?.dismiss()
                }

                override fun onFailedNoNetwork() {
                    progressDialog?.dismiss()
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the listener and receiver were registered only outside the China app,
        // so they are removed only there.
        if (!EnvironmentManager.isChinaApp()) {
            CachePolicyManager.getInstance().unRegisterCacheUpdateListener(
                CachePolicyManager.CacheField.LOAD_MESSAGES,
                this
            )
            localBroadcastManager?.unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the helper's UI flag on the shared cache helper when this screen goes away.
        cacheHelper.setUiFlag(false)
        try {
            // Dismissing the progress dialog before the window is gone avoids a leaked-window
            // error; any exception from a dialog already detached is swallowed.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Chooses the fragment for the current tab, creating each kind once and reusing it, then
     * replaces the container content and recolours the tabs.
     */
    private fun switchToTab() {
        fragment = when (type) {
            DetailType.CIRCLE_PROFILE -> {
                // Non-manager members of a my-report-team circle with the coach-manager
                // entitlement get the driver insights fragment; everyone else gets the user
                // profile fragment.
                if (CircleUtil.isMyReportTeamCircle(currentCircleId!!) && !currentUser?.isManager!! && EntitlementManager.getInstance().isVrmCoachManagerEnabled) {
                    if (predefinedUserProfileFragment == null) {
                        predefinedUserProfileFragment = DriverInsightsFragment.newInstance(currentUser?.eid, currentUserId!!,false)
                    }
                    // Both profile branches show the stats block only under the same
                    // profile-and-FICO condition used in initViewResource, and never hide it here.
                    if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,currentUser) && SessionManager.getInstance().isUserFicoBaseUser(currentUser?.mentorVersion)) {
                        statsPart.visibility = View.VISIBLE
                    }
                    predefinedUserProfileFragment!!
                } else {
                    if (profileFragment == null) {
                        profileFragment = UserProfileFragment.newInstance(currentCircleId!!, currentUserId!!)
                    }
                    if (CircleUtil.shouldShowCircleUserProfile(currentCircleId,currentUser) && SessionManager.getInstance().isUserFicoBaseUser(currentUser?.mentorVersion)) {
                        statsPart.visibility = View.VISIBLE
                    }
                    profileFragment!!
                }
            }

            DetailType.CIRCLE_MESSAGES -> {
                // Opening messages hides the stats, clears this member's unread count in the
                // manager and sets the badge to zero so both agree.
                statsPart.visibility = View.GONE
                CircleMessageManager.getInstance().resetUnreadMessageCount(currentCircleId!!, currentUserId!!)
                EventTracker.trackFirebaseEvent("Circles_Driver_Chat")
                messageNumber.onDataUpdated(0)
                if (messageFragment == null) {
                    messageFragment = CircleMessageFragment.newInstance(currentCircleId!!, currentUserId!!)
                }
                messageFragment!!
            }
        }
        val fm: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        // commitAllowingStateLoss lets this run from network callbacks after the state is saved
        // without throwing, at the cost that such a change may be lost if the activity is
        // restored.
        ft.replace(R.id.circle_user_fragment, fragment).commitAllowingStateLoss()
        updateTab()
    }

    /**
     * Called by the cache policy for LOAD_MESSAGES; it redraws and then sets the badge from the
     * manager's unread count for this circle and member.
     */
    override fun onCacheUpdated() {
        refreshContents()
        val messageCount: Int? = CircleMessageManager.getInstance().getUnreadMessageCount(currentCircleId!!, currentUserId!!)
        // The count is forced non-null with !!, so the manager must return a number for this
        // circle and member.
        messageNumber.onDataUpdated(messageCount!!)
    }

    /**
     * Redraws the title and score header from cached data and always ends by calling switchToTab,
     * except when the circle is not cached yet, where nothing is drawn.
     */
    private fun refreshContents() {
        currentCircle = SessionManager.getInstance().getCircleDetailFromCache(currentCircleId!!)
        if (currentCircle == null) {
            return
        }
        val updateCircleUser: CircleUser? = CircleMessageManager.getInstance().findUserById(currentUserId!!, currentCircleId!!)
        if (null != updateCircleUser) {
            if (updateCircleUser.profile != null) {
                titleTv.text = Util.getUserName(updateCircleUser)
            }
            // Score handling is skipped when viewing yourself, so your own header score is left as
            // it was.
            if (updateCircleUser.userId != SessionManager.getInstance().userId) {
                val canSeeScoreCircle: Boolean = CircleUtil.isMyWorkTeamCircle(currentCircleId)
                // In a my-work-team circle a member without scores gets only a tab switch; the
                // score view is left untouched.
                if (canSeeScoreCircle && updateCircleUser.scores.isNullOrEmpty()) {
                    switchToTab()
                    return
                }
                scoreTv.visibility = View.VISIBLE
                // The score is shown only when a TOTAL category score exists and the score value
                // is above zero; otherwise the view is hidden. In other circles the view is made
                // visible without new text.
                if (CircleUtil.isMyWorkTeamCircle(currentCircleId)) {
                    if (updateCircleUser.scores != null && !updateCircleUser.scores!!.isEmpty() && TripUtilV4.getCategoryScore(ScoreCategory.TOTAL, updateCircleUser.scores) != null) {
                        if ((TripUtilV4.getScoreValue(updateCircleUser.scores!!) ?: 0.0) > 0.0) {
                            val scoreValue: String = TripUtilV4.getScoreValue(updateCircleUser.scores!!).toString()
                            // Drops the trailing ".0", so a value of 85.0 shows as "85"; the
                            // background comes from the colour name the score maps to.
                            scoreTv.text = scoreValue.replace(".0", "")
                            val customizeDrawable: Drawable? =
                                TripUtilV4.getCustomizeDrawableFromColorName(
                                    TripUtilV4.getScoreValueColorName(
                                        updateCircleUser.scores!!,
                                        ScoreCategory.TOTAL
                                    )
                                )
                            scoreTv.background = customizeDrawable
                        } else {
                            scoreTv.visibility = View.GONE
                        }
                    } else {
                        scoreTv.visibility = View.GONE
                    }
                }
            }
        }
        switchToTab()
    }

    /**
     * Returns true as soon as any of three sharing flags is off: a non-manager in a work-team
     * circle not sharing with colleagues, a setting of 0 outside coaching circles, or a manager in
     * a work-team circle not sharing with reports.
     */
    private fun isCurrentUserNotSharing(mCurrentCircleId: String?, mCircleUser: CircleUser?): Boolean {
        if (mCurrentCircleId != null && mCircleUser != null) {
            try {
                if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId) && mCircleUser.shareToMyColleague == 0 && !mCircleUser.isManager) {
                    return true
                }
                if (!CircleUtil.isCoachingCircle(mCurrentCircleId) && mCircleUser.setting != null && mCircleUser.setting?.toInt() == 0) {
                    return true
                }
                if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId) && mCircleUser.isManager && mCircleUser.shareToMyReport == 0) {
                    return true
                }
                return false
            } catch (e: Exception) {
                log.info("is Current User Not Sharing? Failed " + e.localizedMessage)
            }
        }
        // Missing data or a failed check counts as not sharing
        return true
    }

    /**
     * Uses the signed-in driver's own cached score list and returns the value of the first TOTAL
     * score as text; a null value, no list, no TOTAL entry or any exception all give "0".
     */
    private fun getCurrentUserScoreWhenShareIsOff(): String? {
        try {
            val driverScore: Scores? = SessionManager.getInstance().driverScoreList
            val scores: List<Score?>? = driverScore?.scores
            if (null != scores && !scores.isEmpty()) {
                for (j in scores.indices) {
                    if (scores.get(j)!!.category == ScoreCategory.TOTAL) {
                        return if (scores.get(j)!!.value == null) {
                            "0"
                        } else {
                            scores.get(j)!!.value.toString()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            log.error("get current user score from cache exception is $e")
        }
        return "0"
    }

    /**
     * Maps the rating of the first TOTAL score to ScoreRating by name; a name not in ScoreRating
     * makes valueOf throw, which is caught and gives null, as does a missing list or TOTAL entry.
     */
    private fun getCurrentUserScoreRatingWhenShareIsOff(): ScoreRating? {
        try {
            val driverScore: Scores? = SessionManager.getInstance().driverScoreList
            val scores: List<Score?>? = driverScore?.scores
            if (null != scores && !scores.isEmpty()) {
                for (j in scores.indices) {
                    if (scores[j]!!.category == ScoreCategory.TOTAL) {
                        return ScoreRating.valueOf(scores[j]!!.rating.name)
                    }
                }
            }
        } catch (e: Exception) {
            log.error("get current user score rating from cache exception is $e")
        }
        return null
    }

    /**
     * The selected tab gets the page background colour with a blue icon and the other tab a bar
     * colour with a white icon.
     */
    private fun updateTab() {
        when (type) {
            DetailType.CIRCLE_PROFILE -> {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                profileIcon.setImageResource(R.drawable.snav_personaldata_blue)
                messageContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
                messageIcon.setImageResource(R.drawable.snav_chat_white)
            }
            // With messages selected, the profile tab is greyed when the member does not share,
            // the circle is not a coaching circle, or a work-team member is a mentor-insight user;
            // otherwise it uses the normal blue bar.
            DetailType.CIRCLE_MESSAGES -> {if (CircleUtil.isNotSharing(currentCircleId,currentUser) || !CircleUtil.isCoachingCircle(currentCircleId) || (CircleUtil.isMyWorkTeamCircle(currentCircleId) && CircleUtil.isMentorInsightUser(currentUser))) {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.dark_grey))
            } else {
                profileContainer.setBackgroundColor(MentorValues.getColor(R.color.blue_bar))
            }
                profileIcon.setImageResource(R.drawable.snav_personaldata_white)
                messageContainer.setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                messageIcon.setImageResource(R.drawable.snav_chat_blue)
            }
        }
    }

    enum class DetailType {
        CIRCLE_PROFILE, CIRCLE_MESSAGES
    }

    /**
     * Called by the driver insights fragment with the score for the selected tab; a null or
     * negative value hides the score view.
     */
    override fun userSelectTab(scoreValue: Double?, scoreColor: String?, isFicoScore: Boolean) {
        if (scoreValue == null || scoreValue < 0.0) {
            scoreTv.visibility = View.GONE
        } else {
            scoreTv.visibility = View.VISIBLE
            // FICO scores lose a trailing ".0", so 720.0 shows "720"; other scores use two
            // decimals, so 3.456 shows "3.46", formatted with the default locale's decimal sign.
            val finalScoreValue: String = if (isFicoScore && scoreValue  >= 0.0) {
                scoreValue.toString().replace(".0", "")
            } else {
                String.format("%.2f", scoreValue)
            }
            scoreTv.text = finalScoreValue
            // The background comes from the colour name the fragment passes, turned into a
            // drawable by CoachingUtil.
            scoreTv.background = CoachingUtil.getCompanyPointColorCodingDrawable(scoreColor)
        }
    }

    companion object {
        /**
         * Action string for this screen, kept beside the intent extra keys read in onCreate.
         */
        const val circleUserInfoAction = "mentor.intent.CIRCLE_USER_INFO_ACTION"

        /**
         * Intent extra keys read in onCreate; callers must set the user and circle ids, since both
         * are later dereferenced with !!.
         */
        var CIRCLE_USER_ID = "circle_user_id"

        var LAUNCH_TAB = "launch_tab"

        var CIRCLE_ID = "circle_id"
    }
}
