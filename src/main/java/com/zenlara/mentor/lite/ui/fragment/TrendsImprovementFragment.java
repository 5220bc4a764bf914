/*
 * Shows a trends screen with two linked line charts: the top one plots total scores from the
 * current user's twelve-month driver index history, and the bottom one plots event counts for
 * those same score dates in a category picked from a spinner. onCreateView inflates the views and
 * picks the header or tab selector from the session's scoring method. onViewCreated then builds
 * the data with extractData, draws the top chart and wires the touch, selection, spinner and tab
 * listeners. Both charts read the shared driverIndexTotalScores list, and selecting a point in
 * either chart highlights the same x in the other and stores its index in currentIndex.
 */
package com.zenlara.mentor.lite.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.cache.CachePolicyManager;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.lite.eventtrack.EventTracker;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.ScoreCategory;
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryDataModel;
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryModel;
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventHistoryRootModel;
import com.zenlara.mentor.lite.network.model.liteMode.UserScoringIndex;
import com.zenlara.mentor.lite.ui.custom.NewLineChart;
import com.zenlara.mentor.lite.ui.custom.model.TotalScore;
import com.zenlara.mentor.lite.util.MentorValues;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the cache listener so that a cache refresh can rebuild the score list and redraw both
 * charts through onCacheUpdated.
 */
public class TrendsImprovementFragment extends MainFragment implements CachePolicyManager.CacheUpdateListener {

    private static final int MAX_NUMBER_OF_PROCESS_DATA = 10;

    private NewLineChart topChart;
    private NewLineChart bottomChart;
    private Spinner categorySelectorSpinner;
    private View trendTypeSelectorContainer;
    private TextView trendType;

    private TextView companyPointButton;
    private TextView driverIndexButton;
    /**
     * Shared by both charts, the touch listeners and the spinner. It starts empty, so the bounds
     * checks against currentIndex stay valid before extractData replaces it.
     */
    private List<TotalScore> driverIndexTotalScores = new ArrayList<>();

    /**
     * Minimum horizontal travel in pixels between two move events on the top chart before it
     * counts as a swipe; the bottom chart uses 1 instead.
     */
    private static final float SCREEN_TOUCH_SENSITIVITY = 2.5f;
    /**
     * True while a selection listener has a point highlighted. The touch listeners require it
     * before treating a tap as a click on the marker.
     */
    private boolean showingMarker;
    /**
     * Pixel position of the last highlighted point in each chart, rounded from the highlight's
     * pixel coordinates.
     */
    private Point topMarkerLocation = new Point();
    private Point bottomMarkerLocation = new Point();
    /**
     * -1 means no point is selected. The selection listeners set it to the list index of the
     * highlighted point.
     */
    private int currentIndex = -1;
    /**
     * X of the previous move event in the current gesture. 0 means no move has been seen yet, and
     * ACTION_UP resets it to 0.
     */
    private float topChartLastPoint = 0;
    private float bottomChartLastPoint = 0;

    /**
     * Makes the first spinner selection after the view appears highlight the newest score. onPause
     * sets it back so returning to the screen highlights again.
     */
    private boolean isItFirstTime = true;
    /**
     * Name of the chosen EventType, passed to the bottom chart as its series key. It is kept so
     * onCacheUpdated redraws the same category; ALL matches spinner position 0.
     */
    private String bottomChartName = EventType.ALL.name();

    public static TrendsImprovementFragment newInstance() {
        return new TrendsImprovementFragment();
    }

    /**
     * Decides which chart type the top graph uses. It defaults to company points, and onCreateView
     * overrides it for single-method users.
     */
    private UserSelectedTab userSelectedTab = UserSelectedTab.CompanyPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_new_trends, container, false);

        topChart = rootView.findViewById(R.id.line_chart_top);
        bottomChart = rootView.findViewById(R.id.line_chart_bottom);
        categorySelectorSpinner = rootView.findViewById(R.id.chart_type_selector);
        trendTypeSelectorContainer = rootView.findViewById(R.id.trend_selection_button_view);
        trendType = rootView.findViewById(R.id.new_trent_top_title);

        companyPointButton = rootView.findViewById(R.id.company_point_button);
        driverIndexButton = rootView.findViewById(R.id.driver_index_button);

        // A combined scoring method shows the two-tab selector and hides the single title; any
        // other method shows only the title.
        UserScoringIndex scoringIndex = SessionManager.Companion.getInstance().getScoringMethod();
        if (scoringIndex == UserScoringIndex.DriverIndexAndCompanyPoints) {
            trendTypeSelectorContainer.setVisibility(View.VISIBLE);
            trendType.setVisibility(View.GONE);

            // Runs before extractData, so the top graph is first drawn from the still-empty list;
            // onViewCreated redraws it once the data is built.
            updateUpperTabButtonAndUi();
            setScoreText(driverIndexButton, MentorValues.INSTANCE.getString(R.string.driver_index));


        } else {
            trendTypeSelectorContainer.setVisibility(View.GONE);
            trendType.setVisibility(View.VISIBLE);

            // DriverIndexOnly switches the tab so updateTopGraph uses the trend chart type. The
            // plain title text set first is then replaced by the rating string via setScoreText.
            if (scoringIndex == UserScoringIndex.DriverIndexOnly) {
                trendType.setText(R.string.driver_index);
                userSelectedTab = UserSelectedTab.DriverIndex;

                trendType.setAllCaps(false);
                setScoreText(trendType, MentorValues.INSTANCE.getString(R.string.driver_index_rating));
            } else {
                userSelectedTab = UserSelectedTab.CompanyPoint;

                trendType.setText(R.string.company_points_rating);
                trendType.setAllCaps(false);
            }
        }

        // The adapter lists EventType.values() in order, so a spinner position equals the enum
        // ordinal; onItemSelected relies on this. Each row's label comes from EventType.toString.
        ArrayAdapter<EventType> categorySelection = new ArrayAdapter<>(rootView.getContext(), R.layout.trends_item_category_layout, EventType.values());
        categorySelection.setDropDownViewResource(R.layout.spinner_dropdown_trends_category_item_layout);
        categorySelectorSpinner.setAdapter(categorySelection);

        return rootView;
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
     * Gives the selected button white text on a blue background and the other grey text on white,
     * then redraws the top graph for the new tab.
     */
    private void updateUpperTabButtonAndUi() {
        switch (userSelectedTab) {
            case CompanyPoint:
                driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                driverIndexButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_left_corner_white));

                companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color));
                companyPointButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_left_corner_blue));

                break;

            case DriverIndex:
                driverIndexButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_color));
                driverIndexButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_right_corner_blue));

                companyPointButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey));
                companyPointButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_left_corner_white));


                break;
        }


        updateTopGraph();
    }

    /**
     * Categories for the bottom chart. name() is the series key handed to NewLineChart and
     * toString is the on-screen label, and declaration order fixes the spinner positions.
     */
    public enum EventType {
        ALL(R.string.all),
        COLLISION(R.string.collisions),
        LICENSE_VIOLATION(R.string.license_violations_one_line),
        INCIDENT(R.string.incidents);

        private final int eventTypeResourceId;

        EventType(int eventTypeResourceId) {
            this.eventTypeResourceId = eventTypeResourceId;
        }

        @Override
        public String toString() {
            // Resolves the localized label through the application context on every call, so it
            // does not depend on this fragment being attached.
            return EdMentorApp.Companion.getContext().getResources().getString(this.eventTypeResourceId);
        }
    }


    /**
     * Superscripts the first ® in the text. For example, in "Driver Index®" the sign is at index
     * 12, so the span covers 12 to 13. Without a ®, indexOf gives -1, setSpan throws, and the
     * catch sets the plain text instead.
     */
    private void setScoreText(TextView textView, String scoreText) {

        SpannableString spannableString;
        try {
            spannableString = new SpannableString(scoreText);
            int superScriptInxedStart = scoreText.indexOf("®");
            spannableString.setSpan(new SuperscriptSpan(), superScriptInxedStart, (superScriptInxedStart + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } catch (Exception e) {
            textView.setText(scoreText);
        }

    }

    /**
     * Converts the twelve-month driver index models into TotalScore entries, then counts
     * collision, license and incident events per score timestamp from the current eid's event
     * history. Without history for that eid, the extractEventCounts step is skipped.
     */
    private void extractData() {
        List<CoachingSessionDriverIndexModel> coachingSessionDaiModels =
                SessionManager.Companion.getInstance().getCurrentUserTwelveMonthDriverIndexScore();
        driverIndexTotalScores = topChart.getTotalScoreList(coachingSessionDaiModels);

        Map<String, DriverActiveEventHistoryRootModel> eventHistory = SessionManager.Companion.getInstance().getDriverHistorySummaryEventMap();
        if (eventHistory != null) {
            DriverActiveEventHistoryRootModel driverActiveEventHistoryRootModel = eventHistory.get(SessionManager.Companion.getInstance().getEid());
            if (driverActiveEventHistoryRootModel != null) {
                List<DriverActiveEventHistoryModel> driverActiveEventHistoryModels = driverActiveEventHistoryRootModel.getDriverActiveEventHistoryModels();
                if (driverActiveEventHistoryModels != null && !driverActiveEventHistoryModels.isEmpty()) {
                    Map<String, Integer> collisionsTimeStampCountMap = new HashMap<>();
                    Map<String, Integer> licenseTimeStampCountMap = new HashMap<>();
                    Map<String, Integer> incidentTimeStampCountMap = new HashMap<>();

                    // Every score timestamp is seeded with 0. Only dates that match a score are
                    // counted, and each get() in the final loop returns a non-null value.
                    for (TotalScore totalScore : driverIndexTotalScores) {
                        collisionsTimeStampCountMap.put(totalScore.getScoreTimeStamp(), 0);
                        licenseTimeStampCountMap.put(totalScore.getScoreTimeStamp(), 0);
                        incidentTimeStampCountMap.put(totalScore.getScoreTimeStamp(), 0);
                    }

                    for (DriverActiveEventHistoryModel driverActiveEventHistoryModel : driverActiveEventHistoryModels) {
                        // Lowercasing makes the type match case-insensitive; any other type is
                        // ignored.
                        String event_type = driverActiveEventHistoryModel.getEventType().toLowerCase();
                        switch (event_type) {
                            case "collision":
                                constructEventCountMap(collisionsTimeStampCountMap, driverActiveEventHistoryModel);
                                break;

                            case "license":
                                constructEventCountMap(licenseTimeStampCountMap, driverActiveEventHistoryModel);
                                break;

                            case "incident":
                                constructEventCountMap(incidentTimeStampCountMap, driverActiveEventHistoryModel);
                                break;
                        }
                    }


                    // Hands each score its three counts, keyed by the same timestamp string that
                    // seeded the maps.
                    for (TotalScore totalScore : driverIndexTotalScores) {
                        String scoreTimeStamp = totalScore.getScoreTimeStamp();
                        totalScore.extractEventCounts(
                                collisionsTimeStampCountMap.get(scoreTimeStamp),
                                licenseTimeStampCountMap.get(scoreTimeStamp),
                                incidentTimeStampCountMap.get(scoreTimeStamp)
                        );
                    }
                }
            }
        }
    }

    /**
     * Adds each data entry's total to the count for its date, but only for seeded dates. For
     * example, with {"d1":0} and entries (d1,2), (d1,3), (d2,4), the result is d1=5 and d2 is
     * dropped. Dates must match the score timestamp string exactly.
     */
    private void constructEventCountMap(Map<String, Integer> countMap, DriverActiveEventHistoryModel driverActiveEventHistoryModel) {
        if (driverActiveEventHistoryModel.getData() != null && !driverActiveEventHistoryModel.getData().isEmpty()) {
            for (DriverActiveEventHistoryDataModel driverActiveEventHistoryDataModel : driverActiveEventHistoryModel.getData()) {
                if (countMap.containsKey(driverActiveEventHistoryDataModel.date)) {
                    countMap.put(driverActiveEventHistoryDataModel.date, countMap.get(driverActiveEventHistoryDataModel.date) + driverActiveEventHistoryDataModel.total);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The data must be built first, because updateTopGraph and every listener read
        // driverIndexTotalScores.
        extractData();
        updateTopGraph();

        topChart.setHorizontalScrollBarEnabled(true);
        // Returning false lets the chart still handle the gesture itself. On ACTION_MOVE, a finger
        // moving left gives a positive diff: a previous X of 100 and a current X of 96 give 4,
        // which is at least 2.5, so the call is moveChartTo(false).
        topChart.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap on the visible marker with a valid index clears the highlight in both
                // charts; any other tap only logs the dot event.
                if (showingMarker && topChart.isClickWasOnMarker(event.getX(), event.getY()) && (currentIndex >= 0) && (currentIndex < driverIndexTotalScores.size()) && (driverIndexTotalScores.get(currentIndex) != null)) {
                    // total score was clicked

                    EventTracker.INSTANCE.trackFirebaseEvent("Trends_Trip_Date");
                    topChart.highlightValues(null);
                    bottomChart.highlightValues(null);
                } else {
                    EventTracker.INSTANCE.trackFirebaseEvent("Trends_Trip_Dot");
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The first move of a gesture has no previous X, so it only records the position.
                if (topChartLastPoint == 0) {
                    // do nothing
                } else {
                    float diff = topChartLastPoint - event.getX();
                    if (diff >= SCREEN_TOUCH_SENSITIVITY) {
                        moveChartTo(false);
                    } else if (diff <= -SCREEN_TOUCH_SENSITIVITY) {
                        moveChartTo(true);
                    }
                }
                topChartLastPoint = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                topChartLastPoint = 0;
            }


            return false;
        });

        /* This listener is to get notified when user clicks on a value in this chart.
         * Once user clicks on a value, this listener will detect what highlighted point
         * was and set it as bottom chart highlighted point.
         *
         * We are highlighting picked point on both upper and lower chart
         */
        topChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                showingMarker = true;
                topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                // Passing false as the last argument stops the bottom chart's listener from
                // firing, so the two listeners do not keep highlighting each other.
                bottomChart.highlightValue(e.getX(), 0, false);
                // Stores what getActualX returns for the highlight; the touch listeners
                // bound-check it against driverIndexTotalScores before use.
                currentIndex = topChart.getActualX(h);

            }

            @Override
            public void onNothingSelected() {
                // Clearing a selection in one chart clears the other and marks that no point is
                // selected.
                showingMarker = false;
                bottomChart.highlightValues(null);
                currentIndex = -1;
            }
        });

        // Mirrors the top chart's listener so a selection in either chart keeps both highlights
        // and currentIndex in step.
        bottomChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                bottomMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                showingMarker = true;
                topChart.highlightValue(e.getX(), 0, false);
                currentIndex = bottomChart.getActualX(h);
            }

            @Override
            public void onNothingSelected() {
                showingMarker = false;
                topChart.highlightValues(null);
                currentIndex = -1;
            }
        });

        // Works like the top chart's listener, but the swipe threshold is 1 pixel and a marker tap
        // only logs an event without clearing highlights.
        bottomChart.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (showingMarker && bottomChart.isClickWasOnMarker(event.getX(), event.getY()) &&
                        (currentIndex >= 0) && (currentIndex < driverIndexTotalScores.size())) {
                    // TotalScore was clicked
                    EventTracker.INSTANCE.trackFirebaseEvent("Trends_Event_Dot");
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (bottomChartLastPoint == 0) {
                    bottomChartLastPoint = event.getX();
                } else {
                    float diff = bottomChartLastPoint - event.getX();
                    if (diff >= 1) {
                        moveChartTo(false);
                    } else if (diff <= -1) {
                        moveChartTo(true);
                    }
                    bottomChartLastPoint = event.getX();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                bottomChartLastPoint = 0;
            }
            return false;
        });

        categorySelectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  //setting the categories
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position straight to the enum ordinal, which holds because the
                // adapter was built from EventType.values().
                bottomChartName = EventType.values()[position].name();
                sendFireBaseEventForUserSelectedGraph(bottomChartName);

                // The bottom chart is redrawn before the top highlight below, because that
                // highlight passes true and fires the top listener, which then highlights the
                // bottom chart.
                bottomChart.updateChartGraph(bottomChart, bottomChartName, driverIndexTotalScores, NewLineChart.CHART_TYPE.TRENDS);
                // On the first selection with data, the newest score is selected. With 12 scores,
                // currentIndex becomes 11.
                if (isItFirstTime && (driverIndexTotalScores.size() > 0)) {
                    currentIndex = driverIndexTotalScores.size() - 1;
                    topChart.highlightValue(Math.max(driverIndexTotalScores.size() - 1, NewLineChart.xAixMax), 0, true);

                    isItFirstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        companyPointButton.setOnClickListener(view1 -> userClickOnCompanyPoint());
        driverIndexButton.setOnClickListener(view12 -> userClickOnDriverIndex());
    }

    private void sendFireBaseEventForUserSelectedGraph(String bottomChartName) {
        EventTracker.INSTANCE.trackFirebaseEvent("Trends_Event_Filter_All");
    }

    /**
     * Resets the flag so the newest point is highlighted again the next time the spinner reports a
     * selection.
     */
    @Override
    public void onPause() {
        super.onPause();
        isItFirstTime = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(MentorValues.INSTANCE.getString(R.string.trends));
    }

    /**
     * Rebuilds the list and redraws both charts with the current tab and category, in the same
     * order onViewCreated uses.
     */
    @Override
    public void onCacheUpdated() {
        extractData();
        updateTopGraph();
        bottomChart.updateChartGraph(bottomChart, bottomChartName, driverIndexTotalScores, NewLineChart.CHART_TYPE.TRENDS);
    }

    /**
     * Both tabs plot the TOTAL series of the same score list; only the chart type passed to
     * NewLineChart differs.
     */
    private void updateTopGraph() {
        switch (userSelectedTab) {
            case CompanyPoint:
                topChart.updateChartGraph(topChart, ScoreCategory.TOTAL.name(), driverIndexTotalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX);
                break;

            case DriverIndex:
                topChart.updateChartGraph(topChart, ScoreCategory.TOTAL.name(), driverIndexTotalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX_TREND);
                break;
        }
    }

    private void moveChartTo(Boolean next) {
    }
}
