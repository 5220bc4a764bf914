/*
 * Shows one driver's insights screen: a score box, a twelve-month score chart with tabs for
 * company points, driver index and FICO, FICO category cards, event counts and remaining training.
 * The eid and userId arguments set in newInstance are read in onCreateView, which binds the view
 * model and then resolves the driver from the cached "MY_REPORTS" circle before any score UI is
 * drawn. The selected tab in userSelectedTab drives updateUpperTabButtonAndUi, which restyles the
 * tab buttons, fills the score box and redraws the chart from the list built for that tab. Event
 * counts and FICO history come from SessionManager caches, and two AsyncTasks refresh them from
 * the network when stale and pass results back through small callback interfaces.
 */
package com.zenlara.mentor.lite.coaching.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.cache.CacheHelper;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent;
import com.zenlara.mentor.lite.coaching.model.formModel.WorkCircleUserTelematicScoreHistory;
import com.zenlara.mentor.lite.coaching.navigator.CoachingSessionDetailChartFragmentNavigator;
import com.zenlara.mentor.lite.coaching.ui.activity.EventDetailActivity;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.coaching.viewModelFactory.CoachingSessionDetailChartFragmentViewModelFactory;
import com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel;
import com.zenlara.mentor.lite.databinding.FragmentPredefinedCircleUserProfileBinding;
import com.zenlara.mentor.lite.eventtrack.EventTracker;
import com.zenlara.mentor.lite.network.CircleMessageManager;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.Circle;
import com.zenlara.mentor.lite.network.model.CircleMessage;
import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.DriverIndexCompanyPoint;
import com.zenlara.mentor.lite.network.model.GenericResponse;
import com.zenlara.mentor.lite.network.model.Score;
import com.zenlara.mentor.lite.network.model.ScoreCategory;
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex;
import com.zenlara.mentor.lite.network.tasks.NetworkTask;
import com.zenlara.mentor.lite.ui.BackgroundTaskListener;
import com.zenlara.mentor.lite.ui.custom.NewLineChart;
import com.zenlara.mentor.lite.ui.custom.model.TotalScore;
import com.zenlara.mentor.lite.ui.fragment.UserSelectedTab;
import com.zenlara.mentor.lite.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.lite.util.MentorValues;
import com.zenlara.mentor.lite.util.TripUtilV4;
import com.zenlara.mentor.lite.util.Util;
import com.zenlara.mentor.lite.util.uiutil.DateDataFormatter;
import com.zenlara.mentor.lite.util.uiutil.DialogUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class DriverInsightsFragment extends Fragment implements CoachingSessionDetailChartFragmentNavigator {
    private static final Logger logger = Logger.getLogger("DriverInsightsFragment");
    private static final String FRAGMENT_IS_IN_BACKGROUND = "Fragment is in background";
    private FragmentPredefinedCircleUserProfileBinding uiBinding;
    private DriverInsightsFragmentViewModel viewModel;
    private String eid;
    private String userId;
    private ProgressDialog progressDialog;
    private AlertDialog failedAlert;
    private AlertDialog ediOrUserIdIsNullAlert;
    private UserScoreDetailCallback callback;
    private boolean isFromCoachingTab;
    /**
     * Raw driver-index and company-point history from the view model; getTotalScoreList turns it
     * into the two chart lists below.
     */
    private List<DriverIndexCompanyPoint> driverIndexModels = new ArrayList<>();
    private List<TotalScore> driverIndexTotalScores = new ArrayList<>();
    /**
     * Each of the three chart lists is replaced with a new list, not cleared, whenever its source
     * data arrives, and updateChartView picks one by the selected tab.
     */
    private List<TotalScore> companyPointTotalScores = new ArrayList<>();
    private List<TotalScore> ficoTotalScores = new ArrayList<>();

    /**
     * Implemented by updateFicoChartData so TwelveMonthFicoScoreTask can hand over its result on
     * the main thread.
     */
    interface FicoUpdateCallback {
        void onFicoDataUpdate(List<WorkCircleUserTelematicScoreHistory> formModels);
    }

    /**
     * Implemented by displayDriverSummary so GetDriverIndexCompanyPointTask can deliver refreshed
     * event counts.
     */
    interface ActivitySummeryCallback {
        void onEventSummeryUpdate(List<DriverIndexActiveEvent> events);
    }

    /**
     * Implemented by the host activity; a value of -1 with an empty rating means the selected
     * score is not available.
     */
    public interface UserScoreDetailCallback {
        void userSelectTab(Double value, String rating, boolean isFicoScore);
    }
    /**
     * Set by the chart's selection listener to the pixel position and x index of the highlighted
     * point; currentIndex is -1 when nothing is selected.
     */
    private Point topMarkerLocation = new Point();
    private int currentIndex = -1;
    private CacheHelper cacheHelper = SessionManager.Companion.getInstance().getCacheHelper();
    /**
     * Stays null until setCurrentUserAndUi finds the driver whose eid matches the argument;
     * updateUi and the score box code read it without a null check.
     */
    private CircleUser currentUser = null;
    private UserSelectedTab userSelectedTab = UserSelectedTab.CompanyPoint;
    boolean isMentorUser = false;
    /**
     * Overall FICO score; 0.0 is shown as "not available" on the FICO tab, and any value above 0
     * also selects the colour drawable.
     */
    private Double ficoOverScore = 0.0;
    private String ficoOverScoreColor = "";
    /**
     * Returns null and builds no UI when the bundle is missing or either id is empty, so
     * onViewCreated is not reached in those cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            eid = bundle.getString("eid");
            userId = bundle.getString("userId");
            isFromCoachingTab = bundle.getBoolean("isCoaching");
            if (eid == null || eid.isEmpty() || userId == null || userId.isEmpty()) {
                displayEidOrUserIdIsNullAlert();
                logger.error("eid and userId can not be null");
            } else {
                uiBinding = DataBindingUtil.inflate(inflater,
                        R.layout.fragment_predefined_circle_user_profile,
                        container, false);
                // The view model has to exist before initialView, whose click listeners read its
                // count fields.
                initViewModel(uiBinding);
                initialView();
                // the user may not be resolved yet while the circle detail is still loading
                getUserEventSummery(currentUser != null ? currentUser.getUserId() : userId);
            }
        } else {
            logger.error("bundle can not be null");
        }

        return uiBinding != null ? uiBinding.getRoot() : null;
    }

    /**
     * The callback is only set when the host context implements UserScoreDetailCallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof UserScoreDetailCallback) {
            callback = (UserScoreDetailCallback)context;
        }
    }

    /**
     * The dialog is kept in a field so onDestroyView can dismiss it if it is still showing.
     */
    private void displayEidOrUserIdIsNullAlert() {
        if(getActivity() != null){
            try {
                ediOrUserIdIsNullAlert = new AlertDialog.Builder(getActivity())
                        .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error) + " eid or userId is null")
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, (dialog, which) -> dialog.dismiss())
                        .create();
                ediOrUserIdIsNullAlert.show();

            }catch (Exception e) {
                logger.error("Failed to show the alert dialog");
            }
        }
    }
    private void initViewModel(ViewDataBinding binding) {
        try {
            // Scoped to the activity, so fragments in the same activity share one view model; the
            // factory passes eid and userId to it.
            viewModel = new ViewModelProvider(requireActivity(),new CoachingSessionDetailChartFragmentViewModelFactory(eid, userId))
                    .get(DriverInsightsFragmentViewModel.class);
            // binding variable id of the view model
            binding.setVariable(1, viewModel);
            viewModel.setNavigator(this);
            viewModel.initResource();
        } catch (Exception e) {
            logger.error("error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Resolves the driver, then wires the event tiles and the three tab buttons; must run after
     * uiBinding is inflated.
     */
    private void initialView() {
        if(!isFromCoachingTab) {
            initMessageTab();

        }
        try {
            Circle circle = SessionManager.Companion.getInstance().getCircleDetailFromCache("MY_REPORTS");
            // A missing circle or user list triggers a network fetch, and the UI is built only
            // when that task reports completion.
            if(circle == null || circle.getUsers() == null) {
                BackgroundTaskListener  callback = new BackgroundTaskListener() {
                    @Override
                    public void onTaskComplete() {
                        setCurrentUserAndUi();
                    }
                };
                new NetworkTask.GetCircleDetailTask(requireActivity(), "MY_REPORTS", true,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                setCurrentUserAndUi();
            }
        }catch(Exception e) {
            logger.error("error: " + e.getLocalizedMessage());
        }

        uiBinding.collisionView.setOnClickListener(view -> {
            // Each tile opens its detail screen only when its count is not "0"; the license tile
            // is also skipped when it shows the not-available text.
            if(!Objects.equals(viewModel.numCollision.get(), "0")) {
                displayEventDetail( "collision", "Coaching_event_detail_collision");
            }
        });
        uiBinding.licenseView.setOnClickListener(view -> {
            if(!Objects.equals(viewModel.numLicenseViolation.get(), "0") &&  !Objects.equals(viewModel.numLicenseViolation.get(), MentorValues.INSTANCE.getString(R.string.not_available))) {
                displayEventDetail( "license", "Coaching_event_detail_license");
            }
        });
        uiBinding.incidentView.setOnClickListener(view -> {
            if(!Objects.equals(viewModel.numIncident.get(), "0")) {
                displayEventDetail( "incident", "Coaching_event_detail_incident");
            }
        });
        uiBinding.roadRiskView.setOnClickListener(view -> {
            if(!Objects.equals(viewModel.numRoadRisk.get(), "0")) {
                displayEventDetail( "vrm", "Coaching_event_detail_road_risk");
            }
        });
        // The company point tab title is set from the session rather than a fixed string.
        uiBinding.companyPointButton.setText(SessionManager.Companion.getInstance().getCompanyPointTitle());
        uiBinding.companyPointButton.setOnClickListener(view -> userClickOnCompanyPoint() );
        uiBinding.driverIndexButton.setOnClickListener(view -> userClickOnDriverIndex());
        uiBinding.ficoIndexButton.setOnClickListener(view -> userClickOnFico());
    }


    private void userClickOnFico() {
        userSelectedTab = UserSelectedTab.FicoIndex;
        updateUpperTabButtonAndUi();
    }

    private void userClickOnDriverIndex() {
        userSelectedTab = UserSelectedTab.DriverIndex;
        updateUpperTabButtonAndUi();
    }

    private void userClickOnCompanyPoint() {
        userSelectedTab = UserSelectedTab.CompanyPoint;
        updateUpperTabButtonAndUi();
    }

    /**
     * Records the analytics event first, then sends; only a failed status gives feedback, as an
     * alert.
     */
    private void sendMessageAction(String message, String eventName) {
        EventTracker.INSTANCE.trackFirebaseEvent(eventName);
        CircleMessageManager.Companion.getInstance().sendCircleMessage(formMessageBody(message), status -> {
            if(!status.isSuccessStatus()) {
               failToSendActionAlert();
            }

        });
    }

    /**
     * The message always targets userId; the receiver name is added only when the user is found in
     * the "MY_REPORTS" circle, so the name list can be empty.
     */
    private CircleMessage formMessageBody(String message) {
        List<String> receiverNameList = new ArrayList<>();
        CircleUser user = CircleMessageManager.Companion.getInstance().findUserById(userId, "MY_REPORTS");
        if(user != null) {
            receiverNameList.add(Util.INSTANCE.getUserName(user));
        }
        List<String> userList = new ArrayList<>();
        userList.add(userId);
        String mentorId = SessionManager.Companion.getInstance().getVrmCirclesManagerId("MY_REPORTS");
        return CircleMessageManager.Companion.getInstance().formMessage(message, "MY_REPORTS", userList,receiverNameList, false,true, mentorId);
    }

    private void failToSendActionAlert() {
        if(getActivity() != null){
            try {
                failedAlert = new AlertDialog.Builder(getActivity())
                        .setMessage(MentorValues.INSTANCE.getString(R.string.unable_to_send_the_message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                        .create();
                failedAlert.show();

            }catch (Exception e) {
                logger.error("Failed to show the alert dialog");
            }
        }
    }

    /**
     * The detail screen receives userId under the "eid" key, plus a flag that is true only when
     * the company point tab is selected.
     */
    private void displayEventDetail(String type, String eventName) {
        logger.error("The user is selected:" + userSelectedTab.name());
        EventTracker.INSTANCE.trackFirebaseEvent(eventName);
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("eid", userId);
        intent.putExtra("CompanyCode", userSelectedTab == UserSelectedTab.CompanyPoint);
        intent.putExtra("IsFromDashboardKey", false);
        startActivity(intent);
    }

    /**
     * Superscripts the first "®" in the text. When there is none, indexOf gives -1, setSpan
     * rejects the range and the catch sets the plain text instead.
     */
    private void setScoreText(TextView textView, String text) {
        try {
            SpannableString ss = new SpannableString(text);
            int indexOfSpecialCharacter = text.indexOf("®");
            ss.setSpan(new SuperscriptSpan(), indexOfSpecialCharacter, indexOfSpecialCharacter + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }catch(Exception e) {
            textView.setText(text);
        }
    }

    /**
     * Dismisses any dialog still showing so no window outlives this view, and clears the cache
     * helper's UI flag; each dismiss is guarded on its own so one failure does not skip the rest.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cacheHelper.setUiFlag(false);
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) {}

        try {
            if(failedAlert != null && failedAlert.isShowing()) {
                failedAlert.dismiss();
                failedAlert = null;
            }
        } catch (Exception ignore) {}
        try {
            if(ediOrUserIdIsNullAlert != null && ediOrUserIdIsNullAlert.isShowing()) {
                ediOrUserIdIsNullAlert.dismiss();
                ediOrUserIdIsNullAlert = null;
            }
        } catch (Exception ignore) {}
    }

    /**
     * Matches by eid, not userId; on the first match it stores the user and builds the UI, and if
     * none matches only an error is logged and the UI stays unfilled.
     */
    private void setCurrentUserAndUi() {
        Circle circle = SessionManager.Companion.getInstance().getCircleDetailFromCache("MY_REPORTS");
        if(circle != null && circle.getUsers() != null) {
            for(CircleUser user: circle.getUsers()) {
                if(user.getEid() != null && user.getEid().equals(eid)) {
                    currentUser = user;
                    updateUi();
                    return;
                }
            }
        }
        logger.error("Couldn't find the user!!, with user Id:" + userId+ ", and eid:" + eid);
    }

    /**
     * Decides which tabs exist and which one starts selected, then draws it. Example: scoring
     * method DriverIndexAndCompanyPoints, not a FICO user and company point selection not allowed
     * shows the selector with the FICO and company point buttons hidden and DriverIndex selected.
     */
    private void updateUi() {

        isMentorUser = SessionManager.Companion.getInstance().isUserFicoBaseUser(currentUser.getMentorVersion());
        boolean isUserCompanyPointAvailable = SessionManager.Companion.getInstance().isUserCouldSelectCompanyIndex();

        // The selector is shown when both indexes are in use or the user is a FICO user; otherwise
        // only one tab is possible and the selector is hidden.
        if(  (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.DriverIndexAndCompanyPoints) || isMentorUser) {
            uiBinding.sectionSelectionButtonView.setVisibility(View.VISIBLE);
            if(!isMentorUser) {
                uiBinding.ficoIndexButton.setVisibility(View.GONE);
            } else {
                // FICO cards are filled before updateUpperTabButtonAndUi so ficoOverScore is set
                // when the score box is drawn.
                updateFicoCards();
                updateFicoData();
            }
            if (isUserCompanyPointAvailable) {
                userSelectedTab = UserSelectedTab.CompanyPoint;
            } else {
                uiBinding.companyPointButton.setVisibility(View.GONE);
                userSelectedTab = UserSelectedTab.DriverIndex;
            }
        } else {
            uiBinding.sectionSelectionButtonView.setVisibility(View.GONE);
            if (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.DriverIndexOnly) {
                userSelectedTab = UserSelectedTab.DriverIndex;
            } else {
                userSelectedTab = UserSelectedTab.CompanyPoint;
            }
        }
        updateUpperTabButtonAndUi();

        //update training
        if((currentUser.getPlaylistSummary() != null) &&  (currentUser.getPlaylistSummary().getTotal() != null) && (currentUser.getPlaylistSummary().getCompleted() != null)) {
            // Remaining training is total minus completed, e.g. 10 total and 4 completed shows "6"
            // in both counters; nothing is written when any part is null.
            int remaining = currentUser.getPlaylistSummary().getTotal().intValue() - currentUser.getPlaylistSummary().getCompleted().intValue();
            uiBinding.numElearning.setText(String.valueOf(remaining));
            uiBinding.numCoaching.setText(String.valueOf(remaining));
        }
    }

    /**
     * Uses the cached twelve-month FICO history unless it is missing or the session says it needs
     * refreshing; otherwise fetches it in the background and draws it when it arrives.
     */
    private void updateFicoData() {
        List<WorkCircleUserTelematicScoreHistory> formModels = SessionManager.Companion.getInstance().getTwelveMonthFicoScore(userId);
        if ((formModels != null) && !SessionManager.Companion.getInstance().isUserTwelveMonthFicoScoreNeedTobeUpdated(userId)) {
            updateFicoChartData(formModels);
        } else {
            DriverInsightsFragment.TwelveMonthFicoScoreTask ficoScoreTask = new DriverInsightsFragment.TwelveMonthFicoScoreTask(new WeakReference<>(getActivity()), DriverInsightsFragment.this::updateFicoChartData, userId);
            ficoScoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * The selected tab's button gets white text on the blue right-rounded background and the
     * others get grey text on white. Only the company point title uses setText with all caps; the
     * other tabs go through setScoreText for the "®" superscript.
     */
    private void updateUpperTabButtonAndUi() {
        switch (userSelectedTab) {
            case CompanyPoint: {

                uiBinding.ficoIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.ficoIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.driverIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color));
                uiBinding.companyPointButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_right_corner_blue));
                uiBinding.ficoSection.setVisibility(View.GONE);

                uiBinding.driverIndexCompanyCodeSection.setVisibility(View.VISIBLE);
                uiBinding.driverIndexScoreTitle.setText(R.string.company_points_rating);
                uiBinding.driverIndexScoreTitle.setAllCaps(true);
                setScoreText(uiBinding.chartName, MentorValues.INSTANCE.getString(R.string.company_point_past_12_months_two_line));
            } break;
            case DriverIndex:{
                setScoreText(uiBinding.driverIndexScoreTitle, MentorValues.INSTANCE.getString(R.string.driver_index_rating));
                setScoreText(uiBinding.chartName, MentorValues.INSTANCE.getString(R.string.driver_index_past_12_months_two_line));

                uiBinding.ficoIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.ficoIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color));
                uiBinding.driverIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_right_corner_blue));

                uiBinding.companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.companyPointButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.ficoSection.setVisibility(View.GONE);
                uiBinding.driverIndexScoreTitle.setAllCaps(false);
                uiBinding.driverIndexCompanyCodeSection.setVisibility(View.VISIBLE);
            } break;
            case FicoIndex: {
                setScoreText(uiBinding.driverIndexScoreTitle, MentorValues.INSTANCE.getString(R.string.fico_safe_driver_score_two_line_insight));
                setScoreText(uiBinding.chartName, MentorValues.INSTANCE.getString(R.string.fico_safe_driving_score_past_12_months_two_line));

                uiBinding.ficoIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color));
                uiBinding.ficoIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_right_corner_blue));

                uiBinding.driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.driverIndexButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                uiBinding.companyPointButton.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.round_left_corner_white));

                uiBinding.ficoSection.setVisibility(View.VISIBLE);
                uiBinding.driverIndexCompanyCodeSection.setVisibility(View.GONE);
            } break;
        }
        // updateChartAndIndexScoreView also redraws the chart, so the chart is drawn twice per tab
        // change.
        updateChartAndIndexScoreView();
        updateChartView();

    }

    /**
     * Fills the score box for the selected tab and tells the host callback the value and rating,
     * or -1 and "" when data is missing. Example: DriverIndex with no index detail shows "0.00" on
     * the grey divider background and sends -1.
     */
    private void updateChartAndIndexScoreView() {

        Drawable backgroundDrawable = MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
        String scoreText = "0.00";
        switch (userSelectedTab) {
            case CompanyPoint: {
                // Company points require both the detail and its custom point; the colour comes
                // from CoachingUtil for this user.
                if(currentUser.getDriverIndexDetail() != null && currentUser.getDriverIndexDetail().getCustomPoint() != null) {
                    scoreText = String.valueOf(currentUser.getDriverIndexDetail().getCustomPoint());
                    backgroundDrawable = CoachingUtil.getUserCompanyPointColorCodingDrawable(currentUser);
                    callback.userSelectTab(Double.valueOf(currentUser.getDriverIndexDetail().getCustomPoint()), currentUser.getDriverIndexDetail().getCustomPointRating(), false);
                } else {
                    callback.userSelectTab(-1D, "", false);
                }
                uiBinding.driverIndexScoreValue.setText(scoreText);
            } break;
            case DriverIndex: {
                if(currentUser.getDriverIndex() != null && currentUser.getDriverIndexDetail() != null && currentUser.getDriverIndexDetail().getIndexingIndexValue() != null) {
                    scoreText = String.valueOf(currentUser.getDriverIndex());
                    backgroundDrawable = CoachingUtil.getDriverIndexColorCodingDrawable(currentUser);
                    callback.userSelectTab(currentUser.getDriverIndex(), currentUser.getDriverIndexDetail().getIndexingRatingValue(), false);
                } else {
                    callback.userSelectTab(-1D, "", false);
                }
                uiBinding.driverIndexScoreValue.setText(scoreText);
            } break;
            case FicoIndex: {
                if (ficoOverScore != null && ficoOverScore != 0) {
                    scoreText = String.valueOf(ficoOverScore);
                    // Removes ".0" so a whole score such as 712.0 shows as "712".
                    uiBinding.driverIndexScoreValue.setText(scoreText.replace(".0",""));
                } else {
                    uiBinding.driverIndexScoreValue.setText(MentorValues.INSTANCE.getString(R.string.not_available));
                }
                if (ficoOverScore > 0) {
                    backgroundDrawable = TripUtilV4.INSTANCE.getCustomizeDrawableFromColorName(ficoOverScoreColor);
                    callback.userSelectTab(ficoOverScore, ficoOverScoreColor, true);
                } else {
                    callback.userSelectTab(-1D, "", true);
                }


            } break;
        }

        uiBinding.indexBoxView.setBackground(backgroundDrawable);
        updateChartView();
    }

    /**
     * A FICO user without stats triggers a user reload, which later runs updateUi again. The five
     * category cards are then filled from the score list and given their background.
     */
    private void updateFicoView(List<Score> scoreList) {
        if(SessionManager.Companion.getInstance().isUserFicoBaseUser(currentUser.getMentorVersion())) {
            if((currentUser.getStats()) == null) {
                updateUser();
            }
        }
        uiBinding.accelerationView.setupCategory(ScoreCategory.ACCELERATION, scoreList);
        uiBinding.accelerationView.updateBackground(true);
        uiBinding.brakingView.setupCategory(ScoreCategory.BRAKING, scoreList);
        uiBinding.brakingView.updateBackground(true);
        uiBinding.corneringView.setupCategory(ScoreCategory.CORNERING, scoreList);
        uiBinding.corneringView.updateBackground(true);
        uiBinding.distractionView.setupCategory(ScoreCategory.DISTRACTION, scoreList);
        uiBinding.distractionView.updateBackground(true);
        uiBinding.speedView.setupCategory(ScoreCategory.SPEEDING, scoreList);
        uiBinding.speedView.updateBackground(true);
    }

    /**
     * Passes null to each card so all five show their no-data state.
     */
    private void updateFicoViewWhenDataMissing() {
        uiBinding.accelerationView.setupCategory(ScoreCategory.ACCELERATION, null);
        uiBinding.accelerationView.updateBackground(true);
        uiBinding.brakingView.setupCategory(ScoreCategory.BRAKING, null);
        uiBinding.brakingView.updateBackground(true);
        uiBinding.corneringView.setupCategory(ScoreCategory.CORNERING, null);
        uiBinding.corneringView.updateBackground(true);
        uiBinding.distractionView.setupCategory(ScoreCategory.DISTRACTION, null);
        uiBinding.distractionView.updateBackground(true);
        uiBinding.speedView.setupCategory(ScoreCategory.SPEEDING, null);
        uiBinding.speedView.updateBackground(true);
    }

    /**
     * The progress dialog is created in every case but shown only if the activity is still alive.
     * On success the user is re-read from the circle and the whole UI is rebuilt; both failure
     * paths only dismiss the dialog.
     */
    private void updateUser() {

        WeakReference<Activity> activity = new WeakReference<>(getActivity());
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(activity,MentorValues.INSTANCE.getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        if(activity.get() != null && !activity.get().isFinishing()) {
            progressDialog.show();
        }
        cacheHelper.downloadCircleUserDetail("MY_REPORTS", userId, new NetworkTaskCallback() {
            @Override
            public void onTaskComplete() {
                progressDialog.dismiss();
                currentUser = CircleMessageManager.Companion.getInstance().findUserById(userId, "MY_REPORTS");
                updateUi();
            }

            @Override
            public void onTaskFailed() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored){

                }
            }

            @Override
            public void onFailedNoNetwork() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored){

                }
            }
        });
    }

    /**
     * Asks the view model for event counts and history; this fragment was registered as its
     * navigator in initViewModel, and the navigator methods below receive updates for the view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewModel.getUserEventSummery(userId);
        viewModel.getDriverIndexCompanyPoint(userId);
    }

    /**
     * Stores the history, rebuilds both chart lists from it and redraws the chart for the current
     * tab.
     */
    @Override
    public void updateDriverIndexCompanyCodeChartData(List<DriverIndexCompanyPoint> formModels) {
        driverIndexModels = formModels;
        getTotalScoreList();
        //update chart if it is needed.
        updateChartView();
    }



    /**
     * Plots the list for the selected tab with a matching chart type. Without a context it only
     * logs and skips drawing, but the selection listener is still attached.
     */
    public void updateChartView() {
        if (getContext() != null) {
            switch (userSelectedTab) {
                case CompanyPoint: {
                    uiBinding.chartView.setVisibility(View.VISIBLE);
                    uiBinding.indexChart.updateChartGraph(uiBinding.indexChart, ScoreCategory.TOTAL.name(), companyPointTotalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX);
                } break;
                case DriverIndex: {
                    uiBinding.chartView.setVisibility(View.VISIBLE);
                    uiBinding.indexChart.updateChartGraph(uiBinding.indexChart, ScoreCategory.TOTAL.name(), driverIndexTotalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX_TREND);
                } break;
                case FicoIndex : {
                    uiBinding.chartView.setVisibility(View.VISIBLE);
                    uiBinding.indexChart.updateChartGraph(uiBinding.indexChart, ScoreCategory.TOTAL.name(), ficoTotalScores, NewLineChart.CHART_TYPE.FICO);
                } break;
                default: {
                    break;
                }
            }
        } else {
            logger.info(FRAGMENT_IS_IN_BACKGROUND);
        }

        uiBinding.indexChart.setHorizontalScrollBarEnabled(true);
        uiBinding.indexChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Records where the highlighted point is on screen and its x index for marker
                // placement.
                topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                currentIndex = (int) h.getX();

            }

            @Override
            public void onNothingSelected() {
                currentIndex=-1;
            }
        });


    }

    /**
     * Always replaces the FICO chart list; null or empty history leaves it empty. Each entry gets
     * a formatted date, with true passed as the formatter flag, and the overall rating and integer
     * score from that month's scores.
     */
    @Override
    public void updateFicoChartData(List<WorkCircleUserTelematicScoreHistory> formModels) {
        ficoTotalScores = new ArrayList<>();
        if (formModels != null && !formModels.isEmpty()) {
            for (WorkCircleUserTelematicScoreHistory ficoModel : formModels) {
                String date = DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(ficoModel.getDate(), true);
                TotalScore totalScore = new TotalScore.Builder(date)
                        .ficoScore(TripUtilV4.INSTANCE.getTotalScoreRating(ficoModel.getScores()), TripUtilV4.INSTANCE.getTotalScoreValueTypeInt(ficoModel.getScores()))
                        .build();
                ficoTotalScores.add(totalScore);
            }
        }

        updateChartView();
    }

    /**
     * With scores, fills the category cards and, if a TOTAL category exists, sets the overall
     * score and colour name; otherwise the previous values, 0.0 and "" at first, remain. Without
     * scores, the cards show the no-data state.
     */
    private void updateFicoCards() {
        if ((currentUser.getScores() != null) && !currentUser.getScores().isEmpty()) {
            updateFicoView(currentUser.getScores());
            Score totalScore = TripUtilV4.INSTANCE.getCategoryScore(ScoreCategory.TOTAL, currentUser.getScores());
            if (totalScore != null) {
                ficoOverScore = TripUtilV4.INSTANCE.getScoreValue(currentUser.getScores());
                ficoOverScoreColor = TripUtilV4.INSTANCE.getScoreValueColorName(currentUser.getScores(), ScoreCategory.TOTAL);
            }

        } else {
            updateFicoViewWhenDataMissing();
        }

    }

    /**
     * Builds one TotalScore per non-null history entry and adds the same instance to both the
     * driver index and company point lists, so both charts share each point. Missing dates become
     * "N/A"; custom point and driver index values are set only when present.
     */
    private void getTotalScoreList() {
        driverIndexTotalScores = new ArrayList<>();
        companyPointTotalScores = new ArrayList<>();
        if (driverIndexModels != null && !driverIndexModels.isEmpty()) {
            for (DriverIndexCompanyPoint formModel : driverIndexModels) {
                if (formModel != null) {
                    String date = "N/A";
                    if (formModel.getDate() != null) {
                        date = DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(formModel.getDate(), false);
                    }
                    TotalScore.Builder totalScoreBuilder = new TotalScore.Builder(date);
                    if (formModel.getCustomPoint() != null) {
                        totalScoreBuilder.customPointScore(formModel.getCustomPoint());
                        totalScoreBuilder.customPointScoreRating(formModel.getCustomPointRating());
                    }
                    if (formModel.getDriverIndexValue() != null) {
                        totalScoreBuilder.driverIndexScore(formModel.getDriverIndexValue().floatValue());
                        totalScoreBuilder.driverIndexScoreRate(formModel.getRating());
                    }
                    TotalScore totalScore = totalScoreBuilder.build();


                    driverIndexTotalScores.add(totalScore);
                    companyPointTotalScores.add(totalScore);
                }

            }
        }
    }


    /**
     * Reuses the failedAlert field, so onDestroyView dismisses whichever alert was shown last.
     */
    @Override
    public void displayDialog(int title, int message) {
        if(getActivity() != null){
            try {
                failedAlert = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(title))
                        .setMessage(getString(message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                        .create();
                failedAlert.show();

            }catch (Exception e) {
                logger.error("failed to show alert dialog," + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Makes the license count fit the not-available text by setting it to the smaller N/A
     * dimension.
     */
    @Override
    public void changedTextForNA() {
        uiBinding.numLicense.setTextSize(MentorValues.INSTANCE.getPixelFromDimen(R.dimen.na_text_size));
    }


    /**
     * The bundle keys here are the ones onCreateView reads, and both ids must be non-empty for the
     * screen to build.
     */
    public static DriverInsightsFragment newInstance(String eid, String id, boolean isFromCoachingTab) {
        Bundle bundle = new Bundle();
        bundle.putString("eid", eid);
        bundle.putString("userId", id);
        bundle.putBoolean("isCoaching", isFromCoachingTab);
        DriverInsightsFragment fragment = new DriverInsightsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps session status codes to dialogs: -1 no network, -2 logged out, -3 or 400 internal
     * error, and 401 only when the session allows that message; any other status shows nothing.
     */
    private void handleErrorMessage(GenericResponse response) {

        if (response.getStatus() == -1) {
            this.displayDialog(R.string.error_title, R.string.no_network);
        } else if (response.getStatus() == -2) {
            this.displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
        } else if(response.getStatus() == -3 || response.getStatus() == 400) {
            this.displayDialog(R.string.error_title, R.string.internal_error);
        } else if( response.getStatus() == 401 && SessionManager.Companion.getInstance().showFourOneErrorMessage()){
            this.displayDialog(R.string.error_title, R.string.internal_error_401);
        }
    }

    /**
     * Cached event counts younger than the limit are shown without a network call. Otherwise any
     * cached counts are shown first, then a background task refreshes them. Example: a summary
     * cached two hours ago is only displayed, while one from seven hours ago is displayed and then
     * refetched.
     */
    public void getUserEventSummery(String userId) {
        long currentTimeStamp = (new Date()).getTime();
        List<DriverIndexActiveEvent> models = SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummery(userId);
        // cached summary is reused for six hours
        if (((currentTimeStamp - SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummeryTimeStamp(userId)) < 21600000L) && (models != null) ) {
                displayDriverSummary(models);
        }
        else {
            // show the old data as temporary data until we got the new from the server.
            if (models != null) {
                displayDriverSummary(models);
            }

            DriverInsightsFragment.GetDriverIndexCompanyPointTask companyPointTask = new DriverInsightsFragment.GetDriverIndexCompanyPointTask(new WeakReference<>(getActivity()), userId, this::displayDriverSummary);
            companyPointTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets all four event counters to the not-available text; used for null data and failed
     * fetches.
     */
    private void displayNAForError() {
            uiBinding.numCollision.setText(MentorValues.INSTANCE.getString(R.string.not_available));
            uiBinding.numLicense.setText(MentorValues.INSTANCE.getString(R.string.not_available));
            uiBinding.numIncident.setText(MentorValues.INSTANCE.getString(R.string.not_available));
            uiBinding.numRoadRisk.setText(MentorValues.INSTANCE.getString(R.string.not_available));
    }

    /**
     * Updates only the counters whose event type appears, compared in lower case, so counters for
     * types that are absent keep their previous text. Unknown types are logged and skipped.
     */
    private void displayDriverSummary(List<DriverIndexActiveEvent> models ) {
        if (models == null) {
            displayNAForError();
        } else {


            for (DriverIndexActiveEvent event: models) {
                switch (event.getEventType().toLowerCase()) {
                    case "collision": {
                        uiBinding.numCollision.setText(String.valueOf(event.getEvents()));
                    }
                    break;
                    case "incident": {
                        uiBinding.numIncident.setText(String.valueOf(event.getEvents()));
                    }
                    break;
                    case "license": {
                        // A negative license count means no value, so it shows the not-available
                        // text instead of a number.
                        if(event.getEvents() >=0) {
                            uiBinding.numLicense.setText(String.valueOf(event.getEvents()));
                        } else {
                            uiBinding.numLicense.setText(MentorValues.INSTANCE.getString(R.string.not_available));
                        }

                    }
                    break;
                    case "vrm": {
                        uiBinding.numRoadRisk.setText(String.valueOf(event.getEvents()));
                    }
                    break;
                    default: {
                        logger.warn("Not supported type:" + event.getEventType());
                        break;
                    }
                }
            }
        }
    }

    private void initMessageTab() {
    }

    /**
     * An inner class, so onPostExecute can call the fragment's error and display methods directly.
     * The dialog is built in the constructor and shown in onPreExecute, which executeOnExecutor
     * runs on the calling thread before the background work.
     */
    private class GetDriverIndexCompanyPointTask extends AsyncTask<Void, Void, GenericResponse> {
        ProgressDialog progressDialog;
        String userId;
        ActivitySummeryCallback listener;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show();
            }catch (Exception ignored) {

            }

        }
        public GetDriverIndexCompanyPointTask(WeakReference<Activity> activity, String userId, ActivitySummeryCallback listener) {
            this.userId = userId;
            this.listener = listener;
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(activity,MentorValues.INSTANCE.getString(R.string.please_wait));
            progressDialog.setCancelable(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // The session call fetches and stores the event summary, which is what makes the
            // cached copy read in getUserEventSummery fresh again.
            return SessionManager.Companion.getInstance().updateUserDriverIndexCompanyPointEventSummery(userId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }

            if (genericResponse.isSuccessful()) {

                // A successful response with status -5 means no summary, so counters show not
                // available; a successful response with a null object changes nothing.
                if (genericResponse.getStatus() == -5) {
                    displayNAForError();
                }else if (genericResponse.getResponseObject() != null)  {
                    // Unchecked cast: the response object is assumed to be the event list.
                    listener.onEventSummeryUpdate((List<DriverIndexActiveEvent>)genericResponse.getResponseObject());
                }
            } else {
                handleErrorMessage(genericResponse);
                displayNAForError();
            }
        }
    }

    // 12 month Fico Score data.
    private class TwelveMonthFicoScoreTask extends AsyncTask<Void, Void, GenericResponse> {
        ProgressDialog progressDialog;
        String userId;
        FicoUpdateCallback listener;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        public TwelveMonthFicoScoreTask(WeakReference<Activity> activity, FicoUpdateCallback listener, String id) {
            this.listener  = listener;
            this.userId = id;
            progressDialog = DialogUtil.INSTANCE.createProgressDialog(activity,MentorValues.INSTANCE.getString(R.string.please_wait));
            progressDialog.setCancelable(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // Fetched from the session, which also backs the cached copy read in updateFicoData.
            return SessionManager.Companion.getInstance().getTwelveMonthFicoSafeDrivingScore(userId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {

            }

            if (genericResponse.isSuccessful()) {

                // On success the list, possibly null, goes to updateFicoChartData, which clears
                // the chart for null; on failure only the error dialog is shown and the old chart
                // stays.
                List<WorkCircleUserTelematicScoreHistory> response = (List<WorkCircleUserTelematicScoreHistory>) genericResponse.getResponseObject();
                listener.onFicoDataUpdate(response);
            } else {
                handleErrorMessage(genericResponse);
            }
        }
    }

}
