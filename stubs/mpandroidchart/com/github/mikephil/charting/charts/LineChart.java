// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: a View that keeps its LineData, axes,
// legend, description and marker, draws axes, grid, lines, icons and markers on a Canvas, and turns
// a tap (or highlightValue) into a Highlight reported to its OnChartValueSelectedListener.
// No zooming, dragging or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {
    private static final int LINE_GRAY = Color.rgb(190, 190, 190);

    protected LineData mData;
    protected IMarker mMarker;
    /** What is highlighted now; null when nothing is. */
    protected Highlight[] mIndicesToHighlight;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private boolean drawMarkers = true;
    private float maxHighlightDistancePx;
    private float downX;
    private float downY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
        maxHighlightDistancePx = Utils.convertDpToPixel(500f);
    }

    // ---- settings -------------------------------------------------------------------------

    public void setData(LineData data) {
        mData = data;
        if (data == null) mIndicesToHighlight = null;
        invalidate();
    }

    @Override
    public LineData getLineData() { return mData; }

    public void setNoDataText(String text) { noDataText = text; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public boolean isDrawMarkersEnabled() { return drawMarkers; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Does nothing: this chart always shows all its data, so there is nothing to drag or scale. */
    public void setDragEnabled(boolean enabled) { }

    /**
     * Ignored here; in MPAndroidChart this turns pinch and double-tap zooming on or off.
     */
    public void setScaleEnabled(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    /** Taps farther than this (dp) from every point select nothing. */
    public void setMaxHighlightDistance(float dp) { maxHighlightDistancePx = Utils.convertDpToPixel(dp); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    // ---- highlighting ---------------------------------------------------------------------

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Sets the highlights without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights the entry of the given set whose x equals x (none if there is no such entry). */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(new Highlight(x, Float.NaN, 0f, 0f, dataSetIndex), callListener);
    }

    /** Null, or a highlight matching no entry, clears the selection (onNothingSelected). */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = mData == null || h == null ? null : mData.getEntryForHighlight(h);
        if (e == null) {
            h = null;
            mIndicesToHighlight = null;
        } else {
            prepare();
            h = new Highlight(e.getX(), e.getY(), toPxX(e.getX()), toPxY(e.getY()), h.getDataSetIndex());
            mIndicesToHighlight = new Highlight[]{h};
        }
        if (callListener && listener != null) {
            if (h == null) listener.onNothingSelected();
            else listener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The closest point within the highlight distance of (x, y) in pixels, or null. */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        prepare();
        Highlight best = null;
        float bestDistance = maxHighlightDistancePx;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            ILineDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPxX(e.getX());
                float py = toPxY(e.getY());
                float d = (float) Math.hypot(px - x, py - y);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), px, py, s);
                }
            }
        }
        return best;
    }

    /** A tap selects the nearest point; a tap on the selected point or on nothing clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
                boolean same = h != null && current != null && h.getDataSetIndex() == current.getDataSetIndex()
                        && h.getX() == current.getX() && h.getY() == current.getY();
                highlightValue(same ? null : h, true);
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Pixel position of the highlighted value. */
    protected float[] getMarkerPosition(Highlight h) {
        prepare();
        return new float[]{toPxX(h.getX()), toPxY(h.getY())};
    }

    // ---- drawing --------------------------------------------------------------------------

    /** Works out axis ranges from the data and the content area from the labels' room. */
    private void prepare() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            minX = minY = 0f;
            maxX = maxY = 1f;
        }
        xAxis.calculate(minX, maxX);
        axisLeft.calculate(minY, maxY);
        axisRight.calculate(minY, maxY);

        float pad = Utils.convertDpToPixel(8f);
        float left = pad + labelRoom(axisLeft, pad);
        float right = pad + labelRoom(axisRight, pad);
        float top = pad + Math.max(halfLabelHeight(axisLeft), halfLabelHeight(axisRight));
        float bottom = pad;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) bottom += xAxis.getTextSize() + pad / 2;
        mViewPortHandler.setContent(left, top, Math.max(left, getWidth() - right), Math.max(top, getHeight() - bottom));
    }

    private float labelRoom(YAxis axis, float pad) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        paint.setTextSize(axis.getTextSize());
        float widest = 0f;
        for (float v : axis.getLabelValues()) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return widest + pad / 2;
    }

    private static float halfLabelHeight(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled() ? axis.getTextSize() / 2 : 0f;
    }

    private static float scale(float v, AxisBase axis, float from, float to) {
        return from + (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * (to - from);
    }

    private float toPxX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return scale(x, xAxis, r.left, r.right);
    }

    /** Every data set is plotted against the left axis. */
    private float toPxY(float y) {
        RectF r = mViewPortHandler.getContentRect();
        // In MPAndroidChart a set assigned to the right axis is scaled against that axis instead.
        return scale(y, axisLeft, r.bottom, r.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSets().isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(Utils.convertDpToPixel(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        prepare();
        RectF r = mViewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        for (ILineDataSet set : mData.getDataSets()) drawDataSet(canvas, set);
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                if (set == null || !set.isDrawHighlightIndicatorsEnabled()) continue;
                // Only a vertical line is drawn, in a fixed colour. MPAndroidChart uses the set's
                // highlight colour (this same orange by default) and also draws a horizontal line
                // through the value by default.
                stroke(Color.rgb(255, 187, 115), 1f);
                float x = toPxX(h.getX());
                canvas.drawLine(x, r.top, x, r.bottom, paint);
            }
        }
        drawMarkers(canvas);
    }

    private void stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    private void text(AxisBase axis, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize());
        paint.setTextAlign(align);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        float x = leftSide ? r.left : r.right;
        float gap = Utils.convertDpToPixel(4f);
        for (float v : axis.getLabelValues()) {
            float y = scale(v, axis, r.bottom, r.top);
            if (axis.isDrawGridLinesEnabled()) {
                stroke(LINE_GRAY, 0.5f);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                text(axis, leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis),
                        leftSide ? x - gap : x + gap, y + axis.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
            stroke(Color.GRAY, 1f);
            float y = scale(0f, axis, r.bottom, r.top);
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            stroke(Color.GRAY, 1f);
            canvas.drawLine(x, r.top, x, r.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        for (float v : xAxis.getLabelValues()) {
            float x = toPxX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                stroke(LINE_GRAY, 0.5f);
                canvas.drawLine(x, r.top, x, r.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                text(xAxis, Paint.Align.CENTER);
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), x,
                        r.bottom + Utils.convertDpToPixel(4f) + xAxis.getTextSize(), paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            stroke(Color.GRAY, 1f);
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        }
    }

    /**
     * Unlike MPAndroidChart, which by default draws a circle at every entry, this stub draws only
     * the line, optional fill, icons and values.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(toPxX(e.getX()), toPxY(e.getY()));
            else line.lineTo(toPxX(e.getX()), toPxY(e.getY()));
        }
        int saved = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(toPxX(set.getEntryForIndex(n - 1).getX()), toPxY(fillY));
            fill.lineTo(toPxX(set.getEntryForIndex(0).getX()), toPxY(fillY));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // The fill uses the line's colour at a fixed alpha of 85. MPAndroidChart uses the
            // set's own fill colour and fill alpha, 85 being only the default alpha.
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        stroke(set.getColor(), set.getLineWidth());
        canvas.drawPath(line, paint);
        canvas.restoreToCount(saved);

        float iconSize = Utils.convertDpToPixel(12f);
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPxX(e.getX());
            float y = toPxY(e.getY());
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) iconSize;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) iconSize;
                icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w - w / 2, (int) y + h - h / 2);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setTextSize(Utils.convertDpToPixel(9f));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Utils.formatNumber(e.getY(), 1, false), x, y - Utils.convertDpToPixel(6f), paint);
            }
        }
    }

    /** Draws the marker at every highlighted value inside the content area. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) continue;
            float[] pos = getMarkerPosition(h);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }
}
