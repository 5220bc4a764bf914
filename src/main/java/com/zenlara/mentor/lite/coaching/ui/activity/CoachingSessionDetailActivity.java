/*
 * Shows the detail screen for one coachee, found by eid among the my-report-team predefined
 * circles. onCreate reads the extras and resolves the user. It then picks the header score and
 * badge colour from the VRM flag and the session scoring method, and builds the view model from
 * the name and score before showing the list fragment in content_view. Fragments reach back
 * through the navigator (switchFragment, back) and through userSelectTab, which replaces the
 * header score. A submitted coaching result refetches the MY_REPORTS circle and refreshes the
 * outstanding count, and the screen closes once that count reaches zero or null.
 */
package com.zenlara.mentor.lite.coaching.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.cache.CacheHelper;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionDetailFragmentNavigator;
import com.zenlara.mentor.lite.coaching.ui.fragment.CoachingSessionDetailListFragment;
import com.zenlara.mentor.lite.coaching.ui.fragment.DriverInsightsFragment;
import com.zenlara.mentor.lite.coaching.util.CoachingSessionFragmentType;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.coaching.viewModelFactory.CoachingSessionDetailFragmentViewModelFactory;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;
import com.zenlara.mentor.lite.databinding.ActivityCoachingSessionDetailBinding;
import com.zenlara.mentor.lite.network.CircleMessageManager;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.Circle;
import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.Stats;
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex;
import com.zenlara.mentor.lite.network.tasks.NetworkTask;
import com.zenlara.mentor.lite.ui.BackgroundTaskListener;
import com.zenlara.mentor.lite.ui.activity.EdBaseActivity;
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.lite.util.CircleUtil;
import com.zenlara.mentor.lite.util.DateUtil;
import com.zenlara.mentor.lite.util.MentorValues;
import com.zenlara.mentor.lite.util.Util;
import com.zenlara.mentor.lite.util.uiutil.DialogUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The top level activity for coaching session
 * Input : String eid, boolean isDriverIndexSelected, boolean isVrm
 * Output : none
 */

public class CoachingSessionDetailActivity extends EdBaseActivity implements CoachingSessionDetailFragmentNavigator
        , DriverInsightsFragment.UserScoreDetailCallback {

    /**
     * Inflated first in onCreate, so it is already set when the early-return error paths run, even
     * though the view model is not.
     */
    private ActivityCoachingSessionDetailBinding binding;
    private static final Logger logger = Logger.getLogger("CoachingSessionDetailActivity");
    /**
     * Request code checked in onActivityResult; results with any other code are ignored.
     */
    private static final int COACHING_FORM_CODE = 100;
    /**
     * Both fragments are created lazily on first use and then reused on every later switch, so
     * each keeps one instance for the activity's lifetime.
     */
    private Fragment coachingSessionDetailListFragment;
    private Fragment coachingSessionDetailChartFragment;
    /**
     * Last fragment chosen by switchFragment; onResume puts it back in content_view, and it stays
     * null until the first switch.
     */
    private Fragment currentFragment;
    /**
     * Full name, or a single space when the profile is missing; it is handed to the list fragment.
     */
    private String title;
    private CoachingSessionDetailFragmentViewModel viewModel;
    /**
     * From the extras; showCurrentFragment refuses to swap fragments while it is null or empty.
     */
    private String eid;
    /**
     * Copied from the resolved user; used for the chart fragment and for the user-detail download.
     */
    private String userId;
    private boolean isDriverIndexSelected;
    private boolean isVrm;
    private CircleUser currentUser;
    /**
     * Created in updateUser and dismissed by whichever download callback fires.
     */
    private ProgressDialog progressDialog;

    private CacheHelper cacheHelper;

    public CoachingSessionDetailActivity() {
        // Taken from the session singleton at construction time, before onCreate runs.
        cacheHelper = SessionManager.Companion.getInstance().getCacheHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coaching_session_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras an error dialog is shown and setup stops, so no view model, stats or
        // fragment are set up.
        if (extras == null) {
            DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
            logger.error("bundle can not be null, please pass the bundle to this fragment");
            return;
        }
        eid = extras.getString("eid");
        isDriverIndexSelected = extras.getBoolean("isDriverIndexSelected", false);
        isVrm = extras.getBoolean("isVrm", false);
        // Returns null when the eid is missing or not in any my-report-team circle, which stops
        // setup with the same error dialog.
        currentUser = getCurrentPredefinedCircleUser(eid);
        if (currentUser == null) {
            DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
            logger.error("current user can not be null,  please pass the eid to this fragment");
            return;
        }
        String topTitle = " ";
        if (currentUser.getProfile() != null) {
            topTitle = currentUser.getProfile().getFirstName() + " " + currentUser.getProfile().getLastName();
        }
        title = topTitle;
        String topScore;
        // Score choice: VRM with driver index selected, or non-VRM without CompanyPointsOnly, uses
        // driverIndex. The other two cases use the custom point and hide the badge when
        // getDriverIndexDetail is null. For example, non-VRM with CompanyPointsOnly and no detail
        // gives topScore "" and a GONE badge.
        if (isVrm) {
            if (isDriverIndexSelected) { // In vrm mode, driver index is selected, just use driver index color coding
                topScore = String.valueOf(currentUser.getDriverIndex());
                binding.topScore.setBackground(CoachingUtil.getDriverIndexColorCodingDrawable(currentUser));
            } else {
                if (currentUser.getDriverIndexDetail() != null) {
                    topScore = String.valueOf(currentUser.getDriverIndexDetail().getCustomPoint()); // In VRM Mode, Company score is selected, just use Company color coding
                    binding.topScore.setBackground(CoachingUtil.getUserCompanyPointColorCodingDrawable(currentUser));
                } else {
                    binding.topScore.setVisibility(View.GONE);
                    topScore = "";
                }
            }
        } else { // Not in vrm mode, score depends on the session's scoring method
            if (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.CompanyPointsOnly) {
                if (currentUser.getDriverIndexDetail() != null) {
                    topScore = String.valueOf(currentUser.getDriverIndexDetail().getCustomPoint());

                    binding.topScore.setBackground(CoachingUtil.getUserCompanyPointColorCodingDrawable(currentUser));
                } else {
                    binding.topScore.setVisibility(View.GONE);
                    topScore = "";
                }
            } else {
                topScore = String.valueOf(currentUser.getDriverIndex());
                binding.topScore.setBackground(CoachingUtil.getDriverIndexColorCodingDrawable(currentUser));
            }
        }
        userId = currentUser.getUserId();

        // The factory takes the title and score, so both must be worked out above;
        // ViewModelProvider reuses an existing view model for this activity, in which case these
        // arguments are not used again.
        viewModel = new ViewModelProvider(this, new CoachingSessionDetailFragmentViewModelFactory(topTitle, topScore)).get(CoachingSessionDetailFragmentViewModel.class);
        binding.setVm(viewModel);
        // Stats already in the circle are shown at once; otherwise they are downloaded only when
        // isUserFicoBaseUser accepts the user's mentor version.
        if (currentUser.getStats() != null) {
            setupStats(currentUser);
        } else { // No stats in the circle, download the user detail instead
            if (SessionManager.Companion.getInstance().isUserFicoBaseUser(currentUser.getMentorVersion())) {
                updateUser();
            }
        }
        // Gives the view model a path to switchFragment and back on this activity.
        viewModel.setNavigator(this);
        switchFragment(CoachingSessionFragmentType.LIST);
        // A null or zero count both show "0" here, unlike updateUser's path in updateNumCoaching,
        // which closes the screen.
        if ((currentUser.getOutstandingCoaching() != null) && (currentUser.getOutstandingCoaching() != 0)) {
            String outstand_coach_text = getResources().getString(R.string.outstanding_vrmcoach, String.valueOf(currentUser.getOutstandingCoaching()));
            highlightTextPart(binding.coachingOutstanding, outstand_coach_text);
        } else {
            String outstand_coach_text = getResources().getString(R.string.outstanding_vrmcoach, "0");
            highlightTextPart(binding.coachingOutstanding, outstand_coach_text);
        }

        // The profile image is set only when a bitmap is cached for this user id.
        if (currentUser.getUserId() != null && SessionManager.Companion.getInstance().getCacheImage(currentUser.getUserId()) != null) {
            binding.profileIcon.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(currentUser.getUserId()));
        }
    }

    /**
     * Makes the stats section visible and fills distance, duration and trip count; a null stats
     * object leaves all three at zero.
     */
    private void setupStats(CircleUser currentUser) {
        PercentRelativeLayout statsPart = binding.statsPart;
        statsPart.setVisibility(View.VISIBLE);
        Stats stats = currentUser.getStats();
        int mile = 0;
        int hour = 0;
        int trips = 0;
        // Groups thousands with no decimals, e.g. 12345 becomes "12,345".
        DecimalFormat df = new DecimalFormat("#,###,###");
        if (stats != null) {
            mile = stats.getTotalDistance();
            hour = stats.getTotalDuration();
            trips = stats.getTripCount();
        }
        // The stored distance is divided by 1000 and rounded; for example, 1234567 becomes
        // 1234.567, then 1235, shown as "1,235" km.
        if (SessionManager.Companion.getInstance().isKm()) {
            binding.mileValue.setText(df.format(Math.round(mile / 1000.0)));
            binding.mileTv.setText(MentorValues.INSTANCE.getString(R.string.km));
        } else {
            // In miles mode the kilometre value is converted before rounding, so rounding happens
            // once, on the mile figure.
            binding.mileValue.setText(df.format(Math.round((Util.INSTANCE.kmToMile(mile / 1000.0)))));
            binding.mileTv.setText(MentorValues.INSTANCE.getString(R.string.miles));
        }
        // The duration is passed to secToHour as seconds.
        binding.hourValue.setText(DateUtil.INSTANCE.secToHour(Integer.valueOf(hour)));
        binding.tripValue.setText(df.format(trips));
    }

    /**
     * Highlight the first character of the textview
     */
    private void highlightTextPart(TextView tv, String content) {

        // Only index 0 to 1 gets the red background, so the content must not be empty or setSpan
        // throws an index error.
        Spannable highlighted = new SpannableString(content);
        highlighted.setSpan(new BackgroundColorSpan(0xFFFF0000), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(highlighted);
    }

    @Override
    public void switchFragment(CoachingSessionFragmentType coachingSessionFragment) {
        // An enum value other than LIST or CHART logs and throws, so new fragment types must be
        // added here.
        switch (coachingSessionFragment) {
            case LIST:
                if (coachingSessionDetailListFragment == null) {
                    coachingSessionDetailListFragment = CoachingSessionDetailListFragment.newInstance(eid, title);
                }
                currentFragment = coachingSessionDetailListFragment;
                break;
            case CHART:
                if (coachingSessionDetailChartFragment == null) {
                    // The chart fragment receives the eid, the user id and a true flag.
                    coachingSessionDetailChartFragment = DriverInsightsFragment.newInstance(eid, userId, true);
                }
                currentFragment = coachingSessionDetailChartFragment;
                break;
            default:
                logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                throw new IllegalStateException("Unexpected value: " + coachingSessionFragment);
        }

        showCurrentFragment();

    }

    @Override
    public void back() {
        finish();
    }

    /**
     * Show the currentFragment
     */
    private void showCurrentFragment() {

        /***
         * The fragments need the eid passed in
         */

        if (eid != null && !eid.isEmpty()) {
            // Replace removes whatever fragment content_view holds and adds the current one.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_view, currentFragment);
            ft.commit();
        } else {
            logger.error("eid can not be null");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the chosen
        // fragment is replaced into place again each time.
        if (currentFragment != null) {
            showCurrentFragment();
        }
    }

    // Coaching flow
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if this result is from the coaching form
        if (requestCode == COACHING_FORM_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    logger.info("On activityResult is called");
                    String result = data.getStringExtra("action");
                    // Only an "action" extra equal to "submit" refetches the MY_REPORTS circle
                    // detail; a cancel or missing extra changes nothing.
                    if (result != null && result.equals("submit")) {
                        // Refresh the list again

                        NetworkTask.GetCircleDetailTask task = new NetworkTask.GetCircleDetailTask(
                                this,
                                "MY_REPORTS",
                                true,
                                new BackgroundTaskListener() {
                                    @Override
                                    public void onTaskComplete() {
                                        logger.info("Get result back from call getPreCircle api");
                                        // Runs when the background task reports completion and
                                        // recomputes the outstanding count from the circle data.
                                        updateNumCoaching();
                                    }
                                }
                        );
                        // The thread-pool executor lets this task run alongside other AsyncTasks
                        // instead of queuing behind them.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }

    }

    /**
     * Find current coachee and update the num of coaching left
     */
    private void updateNumCoaching() {
        // Looks the user up again in the predefined circle list instead of reusing currentUser, so
        // the count reflects the latest list.
        CircleUser newCurrentUser = getCurrentPredefinedCircleUser(eid);
        if (newCurrentUser != null) {
            if ((newCurrentUser.getOutstandingCoaching() != null) && (newCurrentUser.getOutstandingCoaching() != 0)) {
                String outstand_coach_text = getResources().getString(R.string.outstanding_vrmcoach, String.valueOf(newCurrentUser.getOutstandingCoaching()));
                highlightTextPart(binding.coachingOutstanding, outstand_coach_text);
            } else {
                logger.info("coaching out standing is null or zero, back to CoachingMainFragment");
                // With no outstanding coaching left the activity closes.
                finish();
            }
        } else {
            logger.info("current user is null, don't update num of coaching");
        }
    }

    /**
     * Get the CircleUser by passing the eid, only get the user from the my report team circle
     */
    private CircleUser getCurrentPredefinedCircleUser(String eid) {
        List<Circle> predefinedCircleList = SessionManager.Companion.getInstance().getPredefinedCircleList();
        CircleUser newCurrentUser = null;
        // A null circle list or eid skips the search and returns null.
        if (predefinedCircleList != null && eid != null) {
            for (Circle c : predefinedCircleList) {
                // Circles that are not my-report-team circles are skipped whatever users they
                // hold.
                if (CircleUtil.INSTANCE.isMyReportTeamCircle(c.getId())) {
                    if (c.getUsers() != null) {
                        for (CircleUser user : c.getUsers()) {
                            if (eid.equals(user.getEid())) {
                                newCurrentUser = user;
                                // The break exits only the inner loop, so the outer loop keeps
                                // scanning and a match in a later circle overrides an earlier one.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return newCurrentUser;
    }

    /**
     * Update the user
     */
    private void updateUser() {
        // The weak reference is used both to create the dialog and to check that the activity is
        // not finishing before showing it.
        final WeakReference<Activity> wActivity = new WeakReference<>(this);
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(wActivity, MentorValues.INSTANCE.getString(R.string.please_wait));
        // Cancelable, so the user can dismiss the dialog; the download callbacks still run
        // afterwards.
        progressDialog.setCancelable(true);
        if (wActivity.get() != null && (!wActivity.get().isFinishing())) {
            progressDialog.show();
        }
        cacheHelper.downloadCircleUserDetail(
                "MY_REPORTS",
                userId,
                new NetworkTaskCallback() {

                    @Override
                    public void onTaskComplete() {
                        progressDialog.dismiss();
                        // The refreshed user is read by userId from the MY_REPORTS circle in
                        // CircleMessageManager and replaces currentUser before the stats are
                        // drawn.
                        currentUser = CircleMessageManager.Companion.getInstance().findUserById(userId, "MY_REPORTS");
                        setupStats(currentUser);
                    }

                    @Override
                    public void onTaskFailed() {
                        // Any exception from dismissing the dialog is swallowed, and the stats
                        // section is left as it was.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailedNoNetwork() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void userSelectTab(Double score, String companyPointColor, boolean isDriverIndexDataClicked) {
        // Zero and positive scores are shown; null or negative scores hide the badge, e.g. -1.0
        // hides it. NaN passes because the comparison is false for it.
        if (score != null && !(score < 0.0)) {
            binding.topScore.setVisibility(View.VISIBLE);
            binding.topScore.setText(String.valueOf(score));
            // The badge colour comes from the company point colour string sent by the fragment,
            // not from the user.
            binding.topScore.setBackground(CoachingUtil.getCompanyPointColorCodingDrawable(companyPointColor));

        } else {
            binding.topScore.setVisibility(View.GONE);
        }

    }
}
