/*
 * Draws the popup marker of an MPAndroidChart chart. The constructor binds the views of the given
 * layout, shows or hides the chevron, and gives both containers a popup background chosen by the
 * location. Each refreshContent call picks one of two modes: text mode shows the entry's String
 * data or its Y value, and event mode shows three counts from an int[] payload. getOffset places
 * the popup centred above the highlighted point.
 */
package com.zenlara.mentor.lite.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlara.mentor.lite.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import org.apache.log4j.Logger;

/**
 * The only constructor takes four arguments, so the view cannot be inflated from XML; the lint
 * check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    private static final Logger logger = Logger.getLogger(MyMarkerView.class.getSimpleName());
    private final TextView markerText;

    private final TextView collisionCount;
    private final TextView licenseCount;
    private final TextView incidentCount;
    private final LinearLayout eventContainer;
    private final LinearLayout collisionView;
    private final LinearLayout licenseView;
    private final LinearLayout incidentView;
    private final LinearLayout markerContainer;


    /**
     * The layout resource must contain every id looked up here, or the calls made on the missing
     * views, such as setLayoutDirection, would fail.
     */
    public MyMarkerView (Context context, int layoutResource, boolean showChevron, NewLineChart.MarkerLocation location) {
        super(context, layoutResource);
        ImageView chevron = findViewById(R.id.marker_chevron);
        markerText = findViewById(R.id.marker_text);

        collisionCount = findViewById(R.id.collision_count);
        licenseCount = findViewById(R.id.license_count);
        incidentCount = findViewById(R.id.incident_count);
        markerContainer = findViewById(R.id.marker_container);
        // Forces left-to-right layout so the marker contents do not mirror in right-to-left
        // locales.
        markerContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        eventContainer = findViewById(R.id.event_marker_container);
        collisionView = findViewById(R.id.collision_view);
        licenseView = findViewById(R.id.license_view);
        incidentView = findViewById(R.id.incident_view);
        if(showChevron){
            chevron.setVisibility(View.VISIBLE);
        }else{
            chevron.setVisibility(View.GONE);
        }

        // Both containers get the same shape, so whichever one refreshContent shows matches the
        // location. There is no default branch, so a location not listed keeps the layout's own
        // backgrounds.
        switch (location) {
            case UP_LEFT: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_left));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_left));
            }
                break;
            case UP_RIGHT: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_right));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_right));
            }
                break;
            case UP_CENTER: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_middle));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_up_middle));
            }
                break;

            case DOWN_LEFT: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_left));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_left));
            }
                break;

            case DOWN_RIGHT: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_right));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_right));
            }
                break;
            case DOWN_CENTER: {
                markerContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_middle));
                eventContainer.setBackground(context.getDrawable(R.drawable.ic_pop_down_middle));
            }
                break;

        }
        setClickable(true);

    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The marker is reused for every highlight, so text mode is restored first; without this,
        // event mode would stay visible after an int[] entry.
        markerContainer.setVisibility(VISIBLE);
        eventContainer.setVisibility(GONE);
        if (e.getData() instanceof String) {
            markerText.setText((String) e.getData());
        }
        else if (e.getData() instanceof int[]){
            markerContainer.setVisibility(GONE);
            eventContainer.setVisibility(View.VISIBLE);
            int[] data = (int[])e.getData();
            collisionCount.setText(String.valueOf(data[0]));
            licenseCount.setText(String.valueOf(data[1]));
            incidentCount.setText(String.valueOf(data[2]));
            // A selector of 1, 2 or 3 shows only the collision, license or incident row; any other
            // value shows all three. For example {0,0,1,3} shows "1" in the incident row alone.
            switch (data[3]){
                case 1: {
                    collisionView.setVisibility(VISIBLE);
                    licenseView.setVisibility(GONE);
                    incidentView.setVisibility(GONE);
                }
                break;
                case 2:{
                    collisionView.setVisibility(GONE);
                    licenseView.setVisibility(VISIBLE);
                    incidentView.setVisibility(GONE);
                }
                break;
                case 3:{
                    collisionView.setVisibility(GONE);
                    licenseView.setVisibility(GONE);
                    incidentView.setVisibility(VISIBLE);
                }
                break;
                default:{
                    collisionView.setVisibility(VISIBLE);
                    licenseView.setVisibility(VISIBLE);
                    incidentView.setVisibility(VISIBLE);
                }
            }
        }
        else {
            // Neither a String nor an int[]: the Y value is shown as a whole number with thousands
            // grouping, so 1234.0 appears as "1,234".
            markerText.setText(Utils.formatNumber(e.getY(), 0, true));
        }
        markerText.setGravity(Gravity.LEFT);
        // The base call measures and lays out the marker, so it must come after the text changes
        // for the size to fit the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height. A 200×80 marker gets
        // (-100, -80), putting its bottom centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }



}
