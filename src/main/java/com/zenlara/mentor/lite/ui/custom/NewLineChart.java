/*
 * A chart view built on MPAndroidChart's LineChart that plots one score series per call and draws
 * a tooltip marker for each highlighted point. updateChartGraph configures the axes, turns a
 * TotalScore list into entries by category and chart type, sizes the y-axis, right-aligns short
 * series across xAixMax slots and sets or clears the data. drawMarkers picks one of six marker
 * views from where the point sits on the canvas and stores the rectangle that marker covers in top
 * and bottom, which isClickWasOnMarker then hit-tests. getActualX undoes the x shift applied in
 * updateChartGraph through the shared numberOfPoints field. updateChartGraph registers all six
 * markers before setting data, so they exist before drawMarkers dereferences them.
 */
package com.zenlara.mentor.lite.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.lite.network.model.ScoreCategory;
import com.zenlara.mentor.lite.ui.custom.model.TotalScore;
import com.zenlara.mentor.lite.util.MentorValues;
import com.zenlara.mentor.lite.util.uiutil.DateDataFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class NewLineChart extends LineChart {

    private final static Logger logger = Logger.getLogger(NewLineChart.class.getSimpleName());
    /**
     * Starting y maximum for every category other than TOTAL.
     */
    private static final float DEFAULT_MAX_COUNT_EVENT = 5;
    /**
     * Starting y maximum for the TOTAL category with the DRIVER_INDEX or DRIVER_INDEX_TREND chart
     * types.
     */
    private static final float DEFAULT_MAX_DRIVER_INDEX = 4;
    private static final float DEFAULT_MAX_COMPANY_POINT = 4;
    private static final int CHART_LINE_COLOR = Color.rgb(128, 128, 132);
    /**
     * Starting y maximum for TOTAL with any other chart type; through the rounding in
     * updateChartGraph it gives an axis top of round(852 / 4) * 4 = 852.
     */
    private static final float MAX_FICO_SCORE = 850f;
    /**
     * Number of y-axis labels; for TOTAL they are forced to be evenly spaced from 0 to the axis
     * maximum.
     */
    private static final int NUMBER_OF_LABEL = 5;
    /**
     * Pixel distance from the left or right canvas edge within which drawMarkers switches to a
     * side marker, in the big layout only.
     */
    private static final int DELTA_X = 190;
    /**
     * Points with a pixel y below this are near the top, so their marker is drawn below the point
     * instead of above.
     */
    private static final int DELTA_Y = 105;
    /**
     * Height in pixels of the hit box recorded for a drawn marker.
     */
    private static final int shift_y_big = 150;
    /**
     * Hit-box width for the small layout; shift_x_big is the width for the big layout.
     */
    private static final int shift_x_small = 100;
    /**
     * Number of x slots; a series with this many points or fewer is shifted so its last point
     * lands on x = xAixMax.
     */
    public static final int xAixMax = 11;
    private static final int shift_x_big = 450;

    /**
     * Any type other than TRENDS, DRIVER_INDEX and DRIVER_INDEX_TREND, FICO included, takes the
     * total-score path in updateChartGraph.
     */
    public enum CHART_TYPE {TRENDS, DRIVER_INDEX, FICO, DRIVER_INDEX_TREND}

    public enum MarkerLocation {UP_LEFT, UP_CENTER, UP_RIGHT, DOWN_LEFT, DOWN_CENTER, DOWN_RIGHT}

    /**
     * Set to the entry count by updateChartGraph on the instance it is called on and read by
     * getActualX to undo the x shift.
     */
    public int numberOfPoints = xAixMax;

    /**
     * Side and bottom markers; the UP_CENTER marker lives in the base class field mMarker.
     */
    protected IMarker markerUpLeft;
    protected IMarker markerUpRight;
    protected IMarker markerDownLeft;
    protected IMarker markerDownRight;
    protected IMarker markerDownCenter;
    /**
     * Chooses between the center-only marker layout (false) and the edge-aware layout (true).
     */
    private boolean dataSizeBig;
    /**
     * Opposite corners of the hit box of the last marker drawn; each highlight overwrites them,
     * and the corners may be in either order on each axis.
     */
    Point top = new Point();
    Point bottom = new Point();

    public NewLineChart(Context context) {
        super(context);
        // The resource string is read through MentorValues, and the library shows it when the
        // chart is given null data.
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }

    public NewLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }

    public NewLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }


    /**
     * Switching on a null location throws NullPointerException, and UP_CENTER is the marker that
     * drawMarkers also requires before drawing anything.
     */
    public void setMarker(MarkerLocation location, IMarker marker) {

        switch (location) {
            case UP_LEFT:
                markerUpLeft = marker;
                break;
            case UP_CENTER:
                this.mMarker = marker;
                break;
            case UP_RIGHT:
                markerUpRight = marker;
                break;
            case DOWN_LEFT:
                markerDownLeft = marker;
                break;
            case DOWN_CENTER:
                markerDownCenter = marker;
                break;
            case DOWN_RIGHT:
                markerDownRight = marker;
                break;
        }
    }


    public void setMarkerDataSize(boolean isFull) {
        this.dataSizeBig = isFull;
    }
    @Override
    protected void drawMarkers(Canvas c) {
        // delta_x is the hit-box width (450 or 100 pixels), and shift_x is the horizontal offset
        // used for side markers (100 or 50).
        int delta_x = dataSizeBig ? shift_x_big  : shift_x_small;
        int shift_x = dataSizeBig?  100 : 50;

        // Nothing is drawn unless the UP_CENTER marker is set, even if the other five are.
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            ILineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            int deltaX = set.getEntryIndex(e);
            // Skips entries not yet revealed by the x animation; with 10 entries and phase 0.5,
            // entries at index 6 and above are skipped.
            if (e == null || deltaX > set.getEntryCount() * mAnimator.getPhaseX()) {
                continue;
            }
            float[] pos = getMarkerPosition(highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                continue;

            // The center marker is refreshed for every highlight, even when a different marker
            // ends up being drawn.
            mMarker.refreshContent(e, highlight);

            // The small layout uses only the center markers, below the point when it is near the
            // top and above it otherwise.
            if (!dataSizeBig) {
                // Example with pos (300, 60): the marker is drawn below, and the box runs from
                // (250, 60) to (350, 210).
                if (pos[1] < DELTA_Y) {
                    markerDownCenter.refreshContent(e, highlight);
                    markerDownCenter.draw(c, pos[0], pos[1]);
                    top.x = (int) pos[0] - delta_x / 2;
                    top.y = (int) (pos[1]);
                    bottom.x = (int) pos[0] + delta_x / 2;
                    bottom.y = (int) pos[1] + shift_y_big;
                } else {
                    mMarker.refreshContent(e, highlight);
                    mMarker.draw(c, pos[0], pos[1]);

                    top.x = (int) pos[0] - delta_x / 2;
                    top.y = (int) pos[1] - shift_y_big;
                    bottom.x = (int) pos[0] + delta_x / 2;
                    bottom.y = (int) (pos[1]);
                }
            } else {
                // Within 190 pixels of the right edge the marker is anchored at the canvas's right
                // edge (pos[0] - delta equals the width). For example, width 1080 and pos[0] 1000
                // give delta 80, a box from x 470 to 1020 for the lower marker, and a box from x
                // 550 to 1100 for the upper one.
                if (c.getWidth() - pos[0] < DELTA_X) {
                    int delta = (int) (c.getWidth() - pos[0]);
                    if (pos[1] < DELTA_Y) {
                        markerDownRight.refreshContent(e, highlight);
                        markerDownRight.draw(c, pos[0] - delta, pos[1]);
                        top.x = (int) pos[0] - delta - delta_x;
                        top.y = (int) pos[1] + shift_y_big;
                        bottom.x = (int) (pos[0] - delta + shift_x);
                    } else {
                        markerUpRight.refreshContent(e, highlight);
                        markerUpRight.draw(c, pos[0] - delta, pos[1]);
                        top.x = (int) pos[0] - delta_x;
                        top.y = (int) pos[1] - shift_y_big;
                        bottom.x = (int) (pos[0] + shift_x);
                    }
                    // Both right-edge branches share the point's y as one vertical edge; top.y
                    // holds the other, above or below.
                    bottom.y = (int) (pos[1]);
                } else if (pos[0] < DELTA_X) {
                    if (pos[1] < DELTA_Y) {
                        markerDownLeft.refreshContent(e, highlight);
                        markerDownLeft.draw(c, pos[0] + shift_x, pos[1] + shift_x);
                        top.x = (int) (pos[0]);
                        top.y = (int) (pos[1]);
                        bottom.x = (int) pos[0] + delta_x;
                        bottom.y = (int) pos[1] + shift_y_big;
                    } else {
                        markerUpLeft.refreshContent(e, highlight);
                        // Example with pos (80, 200) in the big layout: the marker is drawn at
                        // (180, 200), and the box spans (80, 200) to (530, 50).
                        markerUpLeft.draw(c, pos[0] + shift_x, pos[1]);
                        top.x = (int) (pos[0]);
                        top.y = (int) (pos[1]);
                        bottom.x = (int) pos[0] + delta_x;
                        bottom.y = (int) pos[1] - shift_y_big;
                    }
                } else {

                    // Away from both edges, the big layout matches the small one: a centered box
                    // delta_x wide.
                    if (pos[1] < DELTA_Y) {
                        markerDownCenter.refreshContent(e, highlight);
                        markerDownCenter.draw(c, pos[0], pos[1]);
                        top.x = (int) pos[0] - delta_x / 2;
                        top.y = (int) (pos[1]);
                        bottom.x = (int) pos[0] + delta_x / 2;
                        bottom.y = (int) pos[1] + shift_y_big;
                    } else {
                        mMarker.refreshContent(e, highlight);
                        mMarker.draw(c, pos[0], pos[1]);

                        top.x = (int) pos[0] - delta_x / 2;
                        top.y = (int) pos[1] - shift_y_big;
                        bottom.x = (int) pos[0] + delta_x / 2;
                        bottom.y = (int) (pos[1]);
                    }
                }
            }
        }
    }

    /**
     * Each axis test accepts either corner order because some drawMarkers branches store top below
     * or right of bottom. Edges count as hits. Before any marker is drawn both corners are (0, 0),
     * so only a tap exactly there matches.
     */
    public boolean isClickWasOnMarker(float x, float y) {
        return
                (((top.x <= x && x <= bottom.x) || (x <= top.x && bottom.x <= x)) &&
                        ((top.y - 0f <= y && y <= bottom.y + 0f) ||
                                (y <= top.y + 0f && bottom.y - 0f <= y)));
    }

    private float scaleY(float y) {
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            getDisplay().getRealMetrics(metrics);
            float maxY = metrics.heightPixels <= 0 ? 1400f : metrics.heightPixels;
            float deltaY = getHeight() / maxY;

            return y * deltaY;
        } catch (Exception e) {
            logger.error("Exception:", e);
        }
        return y;

    }


    /**
     * Applies the chart settings, markers and data for the given category.
     *
     * @param mChart         {@link NewLineChart} that need to apply changes
     * @param category       a String that define for which category the score should be display
     * @param scoreValueList The {@link TotalScore} list that should be display.
     * @param new_v2         the {@link CHART_TYPE} that defines which score values are drawn
     */

    public void updateChartGraph(NewLineChart mChart, String category, List<TotalScore> scoreValueList, CHART_TYPE new_v2) {

        mChart.setBackgroundColor(Color.WHITE);

        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);

        mChart.setScaleEnabled(false);
        // A tap farther than this distance from every point highlights nothing.
        mChart.setMaxHighlightDistance(30f);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        // The y-axis always starts at 0 and steps by at least 1 between labels.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setStartAtZero(true);
        leftAxis.setGranularity(1);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(CHART_LINE_COLOR);
        leftAxis.setTextSize(13f);

        //Calculate max y value for driver index
        float maxY = category.equals(ScoreCategory.TOTAL.name()) ?
                (new_v2 == CHART_TYPE.DRIVER_INDEX || new_v2 == CHART_TYPE.DRIVER_INDEX_TREND ) ?
                        DEFAULT_MAX_DRIVER_INDEX : MAX_FICO_SCORE :
                DEFAULT_MAX_COUNT_EVENT;

        // Raises maxY to the largest value in the list. DRIVER_INDEX_TREND reads the driver index
        // score, and every other type reads the custom point. For example, custom points 3, 7 and
        // 5 with DRIVER_INDEX give maxY 7.
        for (int i = 0; i < scoreValueList.size(); i++) {
            TotalScore score = scoreValueList.get(i);
            //Get current max y value to display
            float currentY =  new_v2 == CHART_TYPE.DRIVER_INDEX_TREND ? score.getDriverIndexScore() : score.getCustomPoint();
            if ( currentY > maxY) {
                //Set to custom max point until user get a higher score
                maxY = currentY;
            }
        }

        mChart.getAxisRight().setEnabled(false);

        // This resource colour replaces the plain white set at the start.
        mChart.setBackgroundColor(getResources().getColor(R.color.white_color));
        Legend l = mChart.getLegend();
        l.setEnabled(false);


        // All six markers inflate the same layout and differ only by location; only the three
        // upper ones are given the chart view.
        final MyMarkerView mvUpLeft = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.UP_LEFT);

        final MyMarkerView mvUpRight = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.UP_RIGHT);

        final MyMarkerView mvUpCenter = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.UP_CENTER);

        mvUpLeft.setChartView(mChart); // For bounds control
        mvUpCenter.setChartView(mChart); // For bounds control
        mvUpRight.setChartView(mChart); // For bounds control

        mChart.setMarker(MarkerLocation.UP_LEFT, mvUpLeft); // Set the marker to the chart
        mChart.setMarker(MarkerLocation.UP_CENTER, mvUpCenter); // Set the marker to the chart
        mChart.setMarker(MarkerLocation.UP_RIGHT, mvUpRight); // Set the marker to the chart


        final MyMarkerView mvDownLeft = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.DOWN_LEFT);

        final MyMarkerView mvDownRight = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.DOWN_RIGHT);

        final MyMarkerView mvDownCenter = new MyMarkerView(this.getContext(), R.layout.custom_marker_view,
                false, MarkerLocation.DOWN_CENTER);

        mChart.setMarker(MarkerLocation.DOWN_LEFT, mvDownLeft); // Set the marker to the chart
        mChart.setMarker(MarkerLocation.DOWN_CENTER, mvDownCenter); // Set the marker to the chart
        mChart.setMarker(MarkerLocation.DOWN_RIGHT, mvDownRight); // Set the marker to the chart

        ArrayList<Entry> values = new ArrayList<>();
        int maxCount = 0;

        for (int i = 0; i < scoreValueList.size(); i++) {

            TotalScore trendScore = scoreValueList.get(i);
            if (ScoreCategory.TOTAL.name().equals(category)) {

                if (new_v2 == CHART_TYPE.TRENDS) {
                    // Reversing the ordinal maps the first enum constant to 4 and the fifth to 0;
                    // getTrendsLabelIcon colours 3 and 4 green, 2 yellow and the rest red. The
                    // timestamp becomes the entry's data.
                    int v = 4 - trendScore.getScoreValue().ordinal();
                    values.add(new Entry(i, v, getTrendsLabelIcon(v), trendScore.getScoreTimeStamp()));

                } else if (new_v2 == CHART_TYPE.DRIVER_INDEX_TREND) {
                    // Driver index value
                    float v = trendScore.getDriverIndexScore();
                    // The entry data is a label string: the formatted date, a space, then the
                    // plotted value. The icon comes from the rating string.
                    values.add(new Entry(i, v, getDriverIndexLabelIcon(trendScore.getRating()),
                            DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(trendScore.getScoreTimeStamp(), false) + " " + v));

                } else if (new_v2 == CHART_TYPE.DRIVER_INDEX) {
                    //Custom point value
                    float v = trendScore.getCustomPoint();
                    values.add(new Entry(i, v, getDriverIndexLabelIcon(trendScore.getCustomPointRating()),
                            DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(trendScore.getScoreTimeStamp(), false) + " " + v));

                } else {
                    int v = 4 - trendScore.getScoreValue().ordinal();
                    // The FICO-style path plots the total score value but still takes its icon
                    // from the score value's ordinal, and it formats the date with the true flag.
                    values.add(new Entry(i, trendScore.getTotalScoreValue(), getTrendsLabelIcon(v),
                            DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(trendScore.getScoreTimeStamp(), true) + " " + trendScore.getTotalScoreValue() + " "));
                }

            } else {
                int scoreToShow;
                // Slots 0 to 2 hold the collision, license and incident counts shown by the
                // category. Slot 3 codes the category: 3 incident, 2 license, 1 collision, 0 all.
                // An unknown category also leaves slot 3 at 0, with y 0.
                int[] countAll = {0, 0, 0, 0};
                switch (category) {
                    case "INCIDENT":
                        scoreToShow = trendScore.getIncidentCount();
                        countAll[3] = 3;
                        countAll[2] = trendScore.getIncidentCount();
                        break;
                    case "LICENSE_VIOLATION":
                        scoreToShow = trendScore.getLicenseCount();
                        countAll[3] = 2;
                        countAll[1] = trendScore.getLicenseCount();
                        break;
                    case "COLLISION":
                        scoreToShow = trendScore.getCollisionCount();
                        countAll[3] = 1;
                        countAll[0] = trendScore.getCollisionCount();
                        break;
                    case "ALL":
                        scoreToShow = trendScore.getTotalEventCount();
                        countAll[3] = 0;
                        countAll[1] = trendScore.getLicenseCount();
                        countAll[2] = trendScore.getIncidentCount();
                        countAll[0] = trendScore.getCollisionCount();
                        break;

                    default:
                        logger.warn("Not supported type:" + category);
                        scoreToShow = 0;
                }
                // The largest event count drives the y granularity in the non-TOTAL branch below.
                maxCount = Math.max(maxCount, scoreToShow);
                values.add(new Entry(i, scoreToShow, getResources().getDrawable(R.drawable.blue_circle), countAll));
            }

        }

        // Rounds maxY + 2 to the nearest multiple of 4: maxY 4 gives round(1.5) * 4 = 8, and maxY
        // 7 gives round(2.25) * 4 = 8.
        int maxAxisY = Math.round((maxY+2) / 4) * 4;

        if (category.equals(ScoreCategory.TOTAL.name())) {
            // Five forced labels split the range into quarters, so an axis top of 8 shows 0, 2, 4,
            // 6 and 8.
            leftAxis.setLabelCount(NUMBER_OF_LABEL, true);
            leftAxis.setAxisMaximum(maxAxisY);
            if (new_v2 == CHART_TYPE.DRIVER_INDEX) {
                leftAxis.setValueFormatter(new SequentialLabelChartAxisFormatter(maxAxisY, NUMBER_OF_LABEL));
            } else if (new_v2 == CHART_TYPE.DRIVER_INDEX_TREND ){
                leftAxis.setValueFormatter(new SequentialLabelChartAxisFormatter(maxAxisY, NUMBER_OF_LABEL));
            } else {
                leftAxis.setValueFormatter(new WithLabelChartAxisFormatter());
            }
        } else {
            leftAxis.setLabelCount(NUMBER_OF_LABEL, false);
            leftAxis.setGranularityEnabled(true);
            // The step is ceil(maxCount / 4), at least 1, and the axis top is four steps. maxCount
            // 10 gives step 3 and top 12; maxCount 0 gives step 1 and top 4.
            float granularity = (float) Math.ceil(maxCount / 4.0);
            leftAxis.setGranularity(granularity > 0 ? granularity : 1);

            float axisMaximum = leftAxis.getGranularity() * 4;
            leftAxis.setAxisMaximum(axisMaximum);

            leftAxis.setValueFormatter(new SequentialLabelChartAxisFormatter(axisMaximum, NUMBER_OF_LABEL));
        }



        // This sets this instance's count, not mChart's, so getActualX and the shift below match
        // the plot only when mChart is this chart.
        numberOfPoints = values.size();
        if (numberOfPoints <= xAixMax) {
            xAxis.setAxisMaximum(xAixMax);
            xAxis.setLabelCount(xAixMax, true);
            xAxis.setAxisMinimum(0f);

            // shift the points so that they end at the right side of the axis
            for (Entry entry : values) {
                // x becomes (11 - n) + i + 1, so 4 points land on 8, 9, 10 and 11. Longer series
                // keep x = i and scroll by dragging.
                entry.setX((xAixMax - numberOfPoints) + entry.getX() + 1);
            }

        }


        LineDataSet set;

        set = new LineDataSet(values, category);
        set.setDrawHighlightIndicators(false);
        set.setDrawIcons(true);

        set.setDrawValues(false);
        set.setColor(CHART_LINE_COLOR);
        set.setLineWidth(4f);
        set.setDrawFilled(false);
        set.setFillFormatter((dataSet, dataProvider) -> getAxisLeft().getAxisMinimum());


        if (numberOfPoints > 0) {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // Any non-empty data switches drawMarkers to the edge-aware big layout.
            mChart.setMarkerDataSize(true);
            // set data
            mChart.setData(data);


        } else {
            // An empty list clears the data so the no-data text is shown.
            mChart.setData(null);
        }

        mChart.invalidate();
    }


    public int getActualX(Highlight h) {
        // Inverse of the shift in updateChartGraph: with 4 points, a highlight at x 8 gives 8 + 4
        // - 11 - 1 = 0. Past xAixMax points the x value already is the index.
        return numberOfPoints > xAixMax ? (int) h.getX() : (int)(h.getX() + numberOfPoints - xAixMax - 1);
    }


    private String getAllDataMarkerValue(TotalScore scoreValue) {
        if (getContext() != null) {
            return String.format(Locale.getDefault(), "%d", scoreValue.getNegativePoint());
        } else {
            return String.format(Locale.getDefault(), "%d / %d", scoreValue.getPositivePoint(), scoreValue.getNegativePoint());
        }
    }

    /**
     * Maps each model one to one and in order into a TotalScore carrying the date, custom point
     * and its rating, and the driver index and its rating. A null or empty input gives an empty
     * list.
     */
    public List<TotalScore> getTotalScoreList(List<CoachingSessionDriverIndexModel> inputList) {
        List<TotalScore> outputList = new ArrayList<>();
        if (inputList != null && !inputList.isEmpty()) {
            for (CoachingSessionDriverIndexModel data : inputList) {
                TotalScore score = new TotalScore
                        .Builder(data.getDate())
                        .customPointScore(data.getCustomPoint())
                        .customPointScoreRating(data.getCustomPointRating())
                        .driverIndexScore(data.getDriverIndexValue())
                        .driverIndexScoreRate(data.getRating())
                        .build();
                outputList.add(score);
            }

        }
        return outputList;
    }

    /**
     * Only 3 and 4 are green and 2 is yellow; any other value, negatives included, falls to red.
     */
    private Drawable getTrendsLabelIcon(int v) {
        Drawable result;
        switch (v) {
            case 3:
            case 4:
                result = getResources().getDrawable(R.drawable.green_circle);
                break;
            case 2:
                result = getResources().getDrawable(R.drawable.yellow_cirlce);
                break;
            default:
                result = getResources().getDrawable(R.drawable.red_circle);
        }
        return result;
    }

    private Drawable getDriverIndexLabelIcon(String v) {
        // The null check is needed because switching on a null String throws NullPointerException.
        // Matching is case-sensitive, so any other spelling gets the blue icon.
        if ( v == null)
            return getResources().getDrawable(R.drawable.blue_circle);
        switch (v) {
            case "green":
                return getResources().getDrawable(R.drawable.green_circle);

            case "yellow":
                return getResources().getDrawable(R.drawable.yellow_cirlce);

            case "red":
                return getResources().getDrawable(R.drawable.red_circle);

            default:
                return getResources().getDrawable(R.drawable.blue_circle);
        }
    }
}
