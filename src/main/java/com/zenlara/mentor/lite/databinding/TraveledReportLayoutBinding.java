/*
 * Declares typed handles to the 22 views of the traveled_report layout, plus static entry points
 * that produce a binding holding them. The views are a toolbar with back and history buttons,
 * spinners for the reporting choice, month, year and units, an odometer entry field, a submit
 * button and a progress bar. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.traveled_report_layout, and each bind overload ends in ViewDataBinding.bind. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). A subclass fills the
 * final fields through the protected constructor.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

/**
 * Abstract so that only a subclass that knows how the view tree maps onto these fields can build
 * an instance.
 */
abstract public class TraveledReportLayoutBinding extends ViewDataBinding {

    /**
     * Every field is final and assigned exactly once in the constructor, so a caller can keep the
     * binding but cannot swap a view out.
     */
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ScrollView boschUserInfoScrollView;

    @NonNull
    public final ConstraintLayout distanceTraveledPageToolbar;

    @NonNull
    public final LinearLayout distanceTraveledReportingPartition;

    @NonNull
    public final Spinner distanceTraveledReportingSpinner;

    @NonNull
    public final TextView distanceTraveledTitle;

    @NonNull
    public final TextView distanceTraveledYouReportingText;

    @NonNull
    public final LinearLayout monthPartition;

    @NonNull
    public final Spinner monthSpinner;

    @NonNull
    public final TextView monthTitle;

    /**
     * This is the only EditText among the fields, so typed input on this screen enters here rather
     * than through a spinner choice.
     */
    @NonNull
    public final EditText odometerReadingNumber;

    @NonNull
    public final LinearLayout odometerReadingPartition;

    @NonNull
    public final TextView odometerReadingText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final LinearLayout unitPartition;

    @NonNull
    public final Spinner unitsSpinner;

    @NonNull
    public final TextView unitsTitle;

    @NonNull
    public final ImageView userReportHistoryButton;

    @NonNull
    public final LinearLayout yearContainer;

    @NonNull
    public final Spinner yearSpinner;

    @NonNull
    public final TextView yearTitle;

    /**
     * _localFieldCount goes to the base class as the number of observable fields it must track.
     * The views are stored as given, so a subclass must pass them in exactly this parameter order.
     */
    protected TraveledReportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton, ScrollView boschUserInfoScrollView,
            ConstraintLayout distanceTraveledPageToolbar,
            LinearLayout distanceTraveledReportingPartition,
            Spinner distanceTraveledReportingSpinner, TextView distanceTraveledTitle,
            TextView distanceTraveledYouReportingText, LinearLayout monthPartition,
            Spinner monthSpinner, TextView monthTitle, EditText odometerReadingNumber,
            LinearLayout odometerReadingPartition, TextView odometerReadingText,
            ProgressBar progressBar, Button submitButton, LinearLayout unitPartition,
            Spinner unitsSpinner, TextView unitsTitle, ImageView userReportHistoryButton,
            LinearLayout yearContainer, Spinner yearSpinner, TextView yearTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.boschUserInfoScrollView = boschUserInfoScrollView;
        this.distanceTraveledPageToolbar = distanceTraveledPageToolbar;
        this.distanceTraveledReportingPartition = distanceTraveledReportingPartition;
        this.distanceTraveledReportingSpinner = distanceTraveledReportingSpinner;
        this.distanceTraveledTitle = distanceTraveledTitle;
        this.distanceTraveledYouReportingText = distanceTraveledYouReportingText;
        this.monthPartition = monthPartition;
        this.monthSpinner = monthSpinner;
        this.monthTitle = monthTitle;
        this.odometerReadingNumber = odometerReadingNumber;
        this.odometerReadingPartition = odometerReadingPartition;
        this.odometerReadingText = odometerReadingText;
        this.progressBar = progressBar;
        this.submitButton = submitButton;
        this.unitPartition = unitPartition;
        this.unitsSpinner = unitsSpinner;
        this.unitsTitle = unitsTitle;
        this.userReportHistoryButton = userReportHistoryButton;
        this.yearContainer = yearContainer;
        this.yearSpinner = yearSpinner;
        this.yearTitle = yearTitle;
    }

    /**
     * attachToRoot keeps LayoutInflater's meaning: when true, the inflated tree is added to root.
     */
    public static TraveledReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type, Use carefully.
     */
    @Deprecated
    public static TraveledReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TraveledReportLayoutBinding>inflateInternal(inflater, R.layout.traveled_report_layout, root, attachToRoot, component);
    }

    /**
     * Delegates with root null and attachToRoot false, so no parent container's layout params are
     * applied.
     */
    public static TraveledReportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type, Use carefully.
     */
    @Deprecated
    public static TraveledReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<TraveledReportLayoutBinding>inflateInternal(inflater, R.layout.traveled_report_layout, null, false, component);
    }

    /**
     * Expects a view that was inflated from traveled_report_layout.
     */
    public static TraveledReportLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type, Use carefully.
     */
    @Deprecated
    public static TraveledReportLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is needed because the base bind returns ViewDataBinding. The layout id tells
        // the binding library which binding to construct for the view.
        return (TraveledReportLayoutBinding)bind(component, view, R.layout.traveled_report_layout);
    }
}
