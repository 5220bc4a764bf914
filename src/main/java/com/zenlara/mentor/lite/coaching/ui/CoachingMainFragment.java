/*
 * Keeps the coaching list in step with the cache. onResume registers for updates to the predefined
 * circle list and to coaching, then rebuilds at once, and onPause unregisters. onCacheUpdated
 * rebuilds only while the fragment's UI is active. Each rebuild reads the circles from
 * SessionManager, filters and sorts the drivers, and installs a fresh adapter. That adapter's
 * click handler launches CoachingSessionDetailActivity with the driver's eid.
 */
package com.zenlara.mentor.lite.coaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.zenlara.mentor.lite.ui.activity.DriverAlertViewTabOptions;
import com.zenlara.mentor.lite.ui.fragment.MainFragment;
import com.zenlara.mentor.lite.util.CircleUtil;
import com.zenlara.mentor.lite.util.MentorValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Coaching tab of a coach manager: the drivers of the report team who have outstanding
 * coaching, highest score first. A row opens the driver's coaching session detail. The list is
 * rebuilt whenever the predefined circles are refreshed.
 */
public class CoachingMainFragment extends MainFragment implements CachePolicyManager.CacheUpdateListener {

    private static final Logger logger = Logger.getLogger(CoachingMainFragment.class.getSimpleName());
    /**
     * The same list instance is passed to register and unregister, so both calls name the same two
     * cache fields.
     */
    private final List<CachePolicyManager.CacheField> cacheUpdateCallBackList = new ArrayList<>(Arrays.asList(
            CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST, CachePolicyManager.CacheField.COACHING));
    private RecyclerView recyclerView;
    private View noCoachingView;

    public static CoachingMainFragment newInstance() {
        return new CoachingMainFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coaching_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.coaching_member_list);
        noCoachingView = view.findViewById(R.id.no_coaching_view);
        // The layout manager is set once here, and refreshCoaching only swaps in new adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(MentorValues.INSTANCE.getString(R.string.coaching));
        // The immediate refresh picks up changes that arrived while paused, when no listener was
        // registered.
        CachePolicyManager.Companion.getInstance().registerCacheListener(cacheUpdateCallBackList, this);
        refreshCoaching();
    }

    @Override
    public void onPause() {
        super.onPause();
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this);
    }

    @Override
    public void onCacheUpdated() {
        // refreshCoaching writes to recyclerView and noCoachingView, so an update that arrives
        // while the UI is not active is skipped.
        if (isFragmentUIActive()) {
            refreshCoaching();
        }
    }

    /**
     * Drivers, not managers, of the first report-team circle with members, with outstanding
     * coaching. Sorted by driver index, or by company points when that is the only score.
     */
    private void refreshCoaching() {
        // Every scoring method except CompanyPointsOnly ranks and shows drivers by driver index.
        boolean isDriverIndexSelected = SessionManager.Companion.getInstance().getScoringMethod() != UserScoringIndex.CompanyPointsOnly;
        List<CircleUser> userList = new ArrayList<>();
        List<Circle> circles = SessionManager.Companion.getInstance().getPredefinedCircleList();
        if (circles != null) {
            for (Circle circle : circles) {
                if (!CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId()) || circle.getUsers() == null || circle.getUsers().isEmpty()) {
                    continue;
                }
                for (CircleUser user : circle.getUsers()) {
                    // Excludes managers, missing ids, the id "0", and drivers whose outstanding
                    // count is null or zero.
                    if (!user.isManager() && user.getUserId() != null && !user.getUserId().equals("0")
                            && user.getOutstandingCoaching() != null && user.getOutstandingCoaching() > 0) {
                        userList.add(user);
                    }
                }
                // The loop stops after the first matching circle even if none of its members
                // qualified, so later report-team circles are never consulted.
                break;
            }
        }
        // The arguments are swapped to sort descending, so scores 80, -1 and 95 come out as 95,
        // 80, -1.
        Collections.sort(userList, (user1, user2) -> Double.compare(score(user2, isDriverIndexSelected), score(user1, isDriverIndexSelected)));
        logger.info("Drivers requiring coaching: " + userList.size());
        noCoachingView.setVisibility(userList.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new CoachingMemberAdaptor(userList, DriverAlertViewTabOptions.REQUIRED_COACHING, isDriverIndexSelected, circleUser -> {
            Intent intent = new Intent(getActivity(), CoachingSessionDetailActivity.class);
            // The click passes the isDriverIndexSelected value captured for this rebuild, not a
            // value read again at click time. isVrm is always true from this tab.
            intent.putExtra("eid", circleUser.getEid());
            intent.putExtra("isDriverIndexSelected", isDriverIndexSelected);
            intent.putExtra("isVrm", true);
            startActivity(intent);
        }));
    }

    /**
     * A missing or unparsable score sorts last.
     */
    private static double score(CircleUser user, boolean isDriverIndexSelected) {
        try {
            if (isDriverIndexSelected) {
                // A null driver index gives -1. With company points, the text is parsed, so "42.5"
                // gives 42.5. A null detail, null text or text such as "N/A" gives -1 through the
                // caught exceptions.
                return user.getDriverIndex() != null ? user.getDriverIndex() : -1;
            }
            return Double.parseDouble(user.getDriverIndexDetail().getCustomPoint());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }
}
