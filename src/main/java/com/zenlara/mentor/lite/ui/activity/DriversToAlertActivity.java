/*
 * Lists the drivers in the manager's report-team circle who need attention, under three tabs:
 * outstanding coaching, outstanding e-learning and no valid license check. The starting tab comes
 * from the launching intent's "type" extra. refreshContent then rebuilds the chosen list from
 * SessionManager data, rebinds the RecyclerView through setAdapter and restyles the tabs with
 * switchTab. On the coaching tab, a driver-index/company-points toggle picks the sort key and is
 * passed on to the coaching session detail screen. While resumed, the activity listens for
 * predefined circle list updates and refreshes on each one.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.cache.CachePolicyManager;
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity;
import com.zenlara.mentor.lite.coaching.ui.adaptor.CoachingMemberAdaptor;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.Circle;
import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex;
import com.zenlara.mentor.lite.util.CircleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class DriversToAlertActivity extends EdBaseActivity implements CachePolicyManager.CacheUpdateListener{

    private static final Logger logger = Logger.getLogger("DriversToAlertActivity");
    /**
     * These three values are the accepted contents of the "type" intent extra read in onCreate;
     * any other value leaves the default tab in place.
     */
    public static final String COACHING = "COACHING";
    public static final String ELEARNING = "ELEARNING";
    public static final String LICENSE = "LICENSE";
    /**
     * Drives both which list is built in refreshContent and which tab is styled as active in
     * switchTab; it is reassigned by the tab click handlers.
     */
    private DriverAlertViewTabOptions userSelectedTab = DriverAlertViewTabOptions.REQUIRED_COACHING;
    private TextView requiredCoaching;
    private TextView outStandingElearning;
    private CoachingMemberAdaptor adaptor;
    private TextView noValidLicenseCheck;
    private ImageView backButton;
    /**
     * Cache fields this screen listens to, built once in initView and reused for both registration
     * in onResume and unregistration in onPause, so both calls get the same list.
     */
    private List<CachePolicyManager.CacheField> cacheUpdateCallBackList;
    private LinearLayout userScoreTypeSelectionContainer;
    private TextView companyPointButton;
    private TextView driverIndexButton;
    /**
     * The initializer is only a starting value: initView overrides it when the scoring method is
     * DriverIndexOnly or CompanyPointsOnly, so this value matters only when both methods are
     * available.
     */
    boolean isDriverIndexSelected = !SessionManager.Companion.getInstance().isUserCouldSelectCompanyIndex();//To track if we use driver index or company points to sort the drivers
    private RecyclerView recyclerView;
    private ConstraintLayout noDataInDriverAlertCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, otherwise every view
        // lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivers_to_alert);
        userScoreTypeSelectionContainer = findViewById(R.id.section_selection_button_view);
        companyPointButton = findViewById(R.id.company_point_button);
        driverIndexButton = findViewById(R.id.driver_index_button);
        noDataInDriverAlertCoach = findViewById(R.id.no_data_in_driver_alert_coach);
        recyclerView = findViewById(R.id.driver_alert_recycler_view);

        // The company points button shows a title from the session rather than a fixed string
        // resource.
        companyPointButton.setText(SessionManager.Companion.getInstance().getCompanyPointTitle());


        // A missing extra or an unrecognised value keeps REQUIRED_COACHING, so launching without
        // "type" opens the coaching tab.
        if(getIntent() != null && getIntent().getStringExtra("type") != null){
            switch (getIntent().getStringExtra("type")){
                case COACHING:
                    userSelectedTab = DriverAlertViewTabOptions.REQUIRED_COACHING;
                    break;
                case ELEARNING:
                    userSelectedTab = DriverAlertViewTabOptions.OUTSTANDING_ELEARNING;
                    break;
                case LICENSE:
                    userSelectedTab = DriverAlertViewTabOptions.NO_VALID_LICENSE_CHECK;
                    break;
            }
        }
        // initView runs after the tab is chosen but does not itself refresh; the first list is
        // built in onResume.
        initView();
    }

    /**
     * Wires the back button, tab clicks and score toggle, and settles isDriverIndexSelected from
     * the scoring method. It must run before onResume, which registers cacheUpdateCallBackList.
     */
    private void initView(){
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v->finish());
        requiredCoaching =  findViewById(R.id.coaching_tab);
        outStandingElearning = findViewById(R.id.elearning_tab);
        noValidLicenseCheck =  findViewById(R.id.license_tab);
        // Each tab click only changes the selection and calls refreshContent, which rebuilds that
        // tab's list from the current session data.
        requiredCoaching.setOnClickListener(v->{
            userSelectedTab = DriverAlertViewTabOptions.REQUIRED_COACHING;
            refreshContent();
        });
        outStandingElearning.setOnClickListener(v->{
            userSelectedTab = DriverAlertViewTabOptions.OUTSTANDING_ELEARNING;
            refreshContent();
        });
        noValidLicenseCheck.setOnClickListener(v->{
            userSelectedTab = DriverAlertViewTabOptions.NO_VALID_LICENSE_CHECK;
            refreshContent();
        });

        // Only predefined circle list updates trigger onCacheUpdated; changes to other cached data
        // do not refresh this screen.
        cacheUpdateCallBackList = new ArrayList<>();
        cacheUpdateCallBackList.add(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST);
        driverIndexButton.setOnClickListener(v -> userClickOnDriverIndex());

        companyPointButton.setOnClickListener(v -> userClickOnCompanyPoint());
        // Mixed scoring (DriverIndexAndCompanyPoints) falls through both branches and keeps the
        // initializer value from the field declaration.
        if (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.DriverIndexOnly) {
            //If user has driver index only, use driver index
            isDriverIndexSelected = true;
        } else if (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.CompanyPointsOnly) {
            isDriverIndexSelected = false;
        }
    }

    /**
     * Selects company points as the sort key. It swaps the two buttons' colours and backgrounds so
     * the chosen one is blue. It rebuilds only the coaching list, since the toggle is visible only
     * on that tab.
     */
    private void userClickOnCompanyPoint(){
        isDriverIndexSelected = false;
        driverIndexButton.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        driverIndexButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_left_corner_white));
        companyPointButton.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        companyPointButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_right_corner_blue));
        // refreshCoaching is called directly rather than refreshContent, so tab styling is left
        // unchanged.
        refreshCoaching();
    }
    /**
     * Mirror of userClickOnCompanyPoint, selecting the driver index and restyling the buttons the
     * other way round.
     */
    private void userClickOnDriverIndex(){
        isDriverIndexSelected = true;
        driverIndexButton.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        driverIndexButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_right_corner_blue));
        companyPointButton.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        companyPointButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_left_corner_white));
        refreshCoaching();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registration here is paired with unregistration in onPause, so cache callbacks only
        // reach the activity while it is in the foreground.
        CachePolicyManager.Companion.getInstance().registerCacheListener(cacheUpdateCallBackList, this);
        // Rebuilding on every resume picks up data changed while another screen, such as the
        // coaching detail, was on top.
        refreshContent();
    }

    /**
     * Restyles the three tabs so the selected one has no background and blue text, and the others
     * get a grey background and white text.
     */
    public void switchTab(){
        switch (userSelectedTab){
            case REQUIRED_COACHING:
                // The coaching case leaves the score toggle alone because refreshCoaching has
                // already set its visibility from the list contents and scoring method.
                requiredCoaching.setBackground(null);
                requiredCoaching.setTextColor(ContextCompat.getColor(this, R.color.blue));
                outStandingElearning.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                outStandingElearning.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                noValidLicenseCheck.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                noValidLicenseCheck.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case OUTSTANDING_ELEARNING:
                outStandingElearning.setBackground(null);
                outStandingElearning.setTextColor(ContextCompat.getColor(this, R.color.blue));
                requiredCoaching.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                requiredCoaching.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                noValidLicenseCheck.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                noValidLicenseCheck.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                // The toggle only affects the coaching sort, so it is hidden on the e-learning and
                // license tabs.
                hideUserSelectionOptions();
                break;
            case NO_VALID_LICENSE_CHECK:
                noValidLicenseCheck.setBackground(null);
                noValidLicenseCheck.setTextColor(ContextCompat.getColor(this, R.color.blue));
                outStandingElearning.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                outStandingElearning.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                requiredCoaching.setBackground(ContextCompat.getDrawable(this, R.color.divider_grey));
                requiredCoaching.setTextColor(ContextCompat.getColor(this, R.color.white_color));
                hideUserSelectionOptions();
                break;
            default:
                logger.info("DriverAlertActivity with unexpected tab");
        }
    }

    private void hideUserSelectionOptions(){
        userScoreTypeSelectionContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the driver-index/company-points toggle only for mixed scoring; with a single method
     * there is nothing to choose.
     */
    private void showUserSelectionOptions() {
        if (SessionManager.Companion.getInstance().getScoringMethod() == UserScoringIndex.DriverIndexAndCompanyPoints) {
            userScoreTypeSelectionContainer.setVisibility(View.VISIBLE);
        } else {
            userScoreTypeSelectionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list for the selected tab, then calls switchTab. That order lets switchTab hide
     * the score toggle for non-coaching tabs after the list has been built.
     */
    private void refreshContent(){
        if(userSelectedTab == DriverAlertViewTabOptions.REQUIRED_COACHING){
            refreshCoaching();
        }
        else if(userSelectedTab == DriverAlertViewTabOptions.OUTSTANDING_ELEARNING){
            // The no-data view is only managed by refreshCoaching, so it is cleared here to avoid
            // leaving it visible after switching away from an empty coaching tab.
            noDataInDriverAlertCoach.setVisibility(View.GONE);
            refreshELearning();
        }
        else{
            noDataInDriverAlertCoach.setVisibility(View.GONE);
            refreshNoValidLicence();
        }
        // switchTab runs on every refresh, including cache-triggered ones, so styling always
        // matches userSelectedTab.
        switchTab();
    }

    /**
     * Binds a fresh CoachingMemberAdaptor and layout manager on each call. For the coaching tab
     * only, it first re-sorts the list in place by the selected score, highest first.
     */
    private void setAdapter(List<CircleUser> userList, DriverAlertViewTabOptions type, boolean isDriverIndexSelected){
        if(type==DriverAlertViewTabOptions.REQUIRED_COACHING){
            // Collections.sort is stable, so pairs returning 0 here (a null score, or an
            // unparsable custom point) keep the null-last driver-index order set earlier in
            // refreshCoaching.
            Collections.sort(userList, (user1, user2) -> {
                try {
                    if (isDriverIndexSelected) {
                        if (user1.getDriverIndex() != null && user2.getDriverIndex() != null) {
                            // The scores are compared as doubles, so scores less than 1 apart
                            // still order correctly. For example, 85.7 comes before 85.2.
                            return Double.compare(user2.getDriverIndex(), user1.getDriverIndex());
                        } else {
                            // A missing driver index on either user makes the pair compare as
                            // equal.
                            return 0;
                        }
                    } else {
                        // Company points use the custom point from the driver index detail; the
                        // detail and its custom point must both be present on both users to be
                        // compared.
                        if (user1.getDriverIndexDetail() != null && user1.getDriverIndexDetail().getCustomPoint() != null && user2.getDriverIndexDetail() != null && user2.getDriverIndexDetail().getCustomPoint() != null) {
                            // The custom point is a string and must be parsed as a double. The
                            // same comparison applies here: "12.9" comes before "12.1".
                            return Double.compare(Double.parseDouble(user2.getDriverIndexDetail().getCustomPoint()), Double.parseDouble(user1.getDriverIndexDetail().getCustomPoint()));
                        } else {
                            return 0;
                        }
                    }
                } catch (NumberFormatException e) {
                    // A custom point that is not a number, such as an empty string, makes the pair
                    // compare as equal instead of failing the sort.
                    logger.error("Failed to cast the score! " + e.getLocalizedMessage());
                    return 0;
                }
            });

        }
        // Row clicks open the coaching session detail only on the coaching tab; rows on the other
        // tabs do nothing when tapped.
        adaptor = new CoachingMemberAdaptor(userList, type, isDriverIndexSelected,circleUser -> {
            // The detail screen receives the driver's eid, the current score selection and isVrm
            // set to true.
            if(type==DriverAlertViewTabOptions.REQUIRED_COACHING){
                Intent intent = new Intent(this, CoachingSessionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("eid",circleUser.getEid());
                bundle.putBoolean("isDriverIndexSelected", isDriverIndexSelected);
                bundle.putBoolean("isVrm",true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A new layout manager and adaptor are set on each refresh, replacing any previous rows,
        // including when the list is empty.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView. setAdapter(adaptor);
    }

    /**
     * Collects non-manager drivers with at least one outstanding coaching session from the first
     * report-team circle that has users. It then updates the no-data view and toggle visibility
     * and binds the list.
     */
    private void refreshCoaching() {


        logger.info("DriverAlertActivity require coaching starts to refresh");


        // Read afresh from the session on each call, so cache updates are reflected once
        // onCacheUpdated triggers a refresh.
        List<Circle> reportingCircle = SessionManager.Companion.getInstance().getPredefinedCircleList();
        List<CircleUser> userList = new ArrayList<>();
        if (reportingCircle != null) {
            for (Circle circle : reportingCircle) {
                // Circles that are not the user's report team are skipped; the loop stops after
                // the first report-team circle that has users.
                if (CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId())) {
                    // A report-team circle with null or no users does not end the search, because
                    // the break below is only reached after a non-empty circle.
                    if (circle.getUsers() == null || circle.getUsers().isEmpty()) continue;
                    for (CircleUser user : circle.getUsers()) {
                        // Excludes managers, users with no id and the placeholder id "0".
                        if (!user.isManager() && user.getUserId() != null && !user.getUserId().equals("0")) {
                            // A null or non-positive outstanding coaching count means the driver
                            // needs no coaching, so only counts of 1 or more are listed.
                            if (user.getOutstandingCoaching() == null || user.getOutstandingCoaching() <= 0) {
                                continue;
                            }
                            userList.add(user);
                        }
                    }

                    // A first ordering by driver index, highest first, with missing indexes last.
                    // For example, 90, null and 75 become 90, 75, null; setAdapter may then
                    // re-sort by company points.
                    Collections.sort(userList, (user1, user2) -> {
                        if (user1.getDriverIndex() == null && user2.getDriverIndex() == null) {
                            return 0;
                        } else if (user1.getDriverIndex() == null) {
                            return 1;
                        } else if (user2.getDriverIndex() == null) {
                            return -1;
                        } else {
                            return Double.compare(user2.getDriverIndex(), user1.getDriverIndex());
                        }
                    });
                    // Only the first report team circle with members is used
                    break;
                }
            }

        }
        // An empty list hides the score toggle and shows the no-data view, but setAdapter is still
        // called so stale rows from an earlier refresh are cleared.
        if (userList.isEmpty()) {
            userScoreTypeSelectionContainer.setVisibility(View.GONE);
            noDataInDriverAlertCoach.setVisibility(View.VISIBLE);
        } else {
            noDataInDriverAlertCoach.setVisibility(View.GONE);
            showUserSelectionOptions();
        }
        // The current toggle choice is passed so the adaptor and detail screen use the same score
        // as the sort.
        setAdapter(userList, DriverAlertViewTabOptions.REQUIRED_COACHING, isDriverIndexSelected);
    }

    /**
     * Lists drivers from the first non-empty report-team circle with unfinished playlist items,
     * most outstanding first. No no-data view is shown for this tab.
     */
    private void refreshELearning(){
        logger.info("DriverAlertActivity require coaching starts to refresh");
        List<Circle> reportingCircle = SessionManager.Companion.getInstance().getPredefinedCircleList();
        List<CircleUser> eLearningCircleList = new ArrayList<>();
        if(reportingCircle != null){
            for(Circle circle : reportingCircle){
                if(!CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId()))
                    continue;
                if(circle.getUsers() == null || circle.getUsers().isEmpty())
                    continue;
                for(CircleUser circleUser : circle.getUsers()){
                    // The outstanding count is total minus completed. For example, a total of 10
                    // with 7 completed gives 3 and is listed, while 10 and 10 give 0 and are
                    // excluded.
                    if(!circleUser.isManager()
                            && circleUser.getPlaylistSummary() != null
                            && circleUser.getUserId() != null
                            && !circleUser.getUserId().equals("0")
                            && circleUser.getPlaylistSummary().getTotal() != null
                            && circleUser.getPlaylistSummary().getCompleted() != null
                            && circleUser.getPlaylistSummary().getTotal() -  circleUser.getPlaylistSummary().getCompleted() > 0)
                        eLearningCircleList.add(circleUser);
                }
                // Orders by outstanding items, most first. For example, user1 with 5 and user2
                // with 3 returns 3 - 5 = -2, so user1 is placed first.
                Collections.sort(eLearningCircleList, (user1, user2) -> {
                    if(user1.getPlaylistSummary() != null
                            && user1.getPlaylistSummary().getTotal() != null
                            && user1.getPlaylistSummary().getCompleted() != null
                            && user2.getPlaylistSummary() != null
                            && user2.getPlaylistSummary().getTotal() != null
                            && user2.getPlaylistSummary().getCompleted() != null){
                        int user1Elearning = user1.getPlaylistSummary().getTotal() -  user1.getPlaylistSummary().getCompleted();
                        int user2Elearning = user2.getPlaylistSummary().getTotal() -  user2.getPlaylistSummary().getCompleted();
                        // The null checks mirror the filter above, so every listed user reaches
                        // this subtraction.
                        return (user2Elearning - user1Elearning);
                    }else{
                        return 0;
                    }
                });
                // Only the first report team circle with members is used
                break;
            }
        }
        // setAdapter sorts only for the coaching tab, so this list keeps the order set above.
        setAdapter(eLearningCircleList, DriverAlertViewTabOptions.OUTSTANDING_ELEARNING, isDriverIndexSelected);
    }

    /**
     * The session supplies this list already built. setAdapter does not reorder it, so it is shown
     * in the order the session returns.
     */
    private void refreshNoValidLicence() {
        List<CircleUser> licenceCheckUserList = SessionManager.Companion.getInstance().getNoValidLicenseDriverListWithoutUserIdIsZero();
        setAdapter(licenceCheckUserList, DriverAlertViewTabOptions.NO_VALID_LICENSE_CHECK, isDriverIndexSelected);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregisters with the same field list used in onResume, so no refresh runs against a
        // paused activity.
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this);
    }

    @Override
    public void onCacheUpdated() {
        logger.info("CoachingMainRequiredListFragment on cache updated");
        refreshContent();
    }
}
