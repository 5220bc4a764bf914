/*
 * Declares typed view handles for the driver profile layout, one bindable view model slot, and
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Callers get an instance from inflate or bind and then pass a DriverInsightsFragmentViewModel to
 * setVm. The concrete FragmentPredefinedCircleUserProfileBindingImpl fills these fields from the
 * inflated tree and copies four of the model's counts into the num text views. Every view field is
 * final and assigned once in the constructor, so the handles stay fixed for the life of the
 * binding.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel;
import com.zenlara.mentor.lite.custom.TrendCard;
import com.zenlara.mentor.lite.ui.custom.NewLineChart;

/**
 * Abstract so that flag tracking and expression evaluation live in the subclass; this layer only
 * holds references and factory methods.
 */
public abstract class FragmentPredefinedCircleUserProfileBinding extends ViewDataBinding {
  /**
   * One of five TrendCard handles, together with brakingView, corneringView, distractionView and
   * speedView; the binding writes nothing to any of them, so callers fill them directly.
   */
  @NonNull
  public final TrendCard accelerationView;

  @NonNull
  public final TrendCard brakingView;

  @NonNull
  public final TextView chartName;

  @NonNull
  public final ConstraintLayout chartView;

  @NonNull
  public final LinearLayout clapBtn;

  @NonNull
  public final TextView coachingText;

  @NonNull
  public final ConstraintLayout coachingView;

  @NonNull
  public final TextView collisionText;

  @NonNull
  public final ConstraintLayout collisionView;

  /**
   * Like driverIndexButton and ficoIndexButton, this is a plain TextView on which the binding sets
   * no text or listener.
   */
  @NonNull
  public final TextView companyPointButton;

  @NonNull
  public final TrendCard corneringView;

  @NonNull
  public final TrendCard distractionView;

  @NonNull
  public final TextView driverIndexButton;

  @NonNull
  public final ConstraintLayout driverIndexCompanyCodeSection;

  @NonNull
  public final TextView driverIndexScoreTitle;

  @NonNull
  public final TextView driverIndexScoreValue;

  @NonNull
  public final TextView elearningText;

  @NonNull
  public final ConstraintLayout elearningView;

  @NonNull
  public final TextView ficoIndexButton;

  @NonNull
  public final ConstraintLayout ficoSection;

  @NonNull
  public final TextView incidentText;

  @NonNull
  public final ConstraintLayout incidentView;

  @NonNull
  public final ConstraintLayout indexBoxView;

  /**
   * Typed as the custom NewLineChart, so callers can reach its chart methods without a cast.
   */
  @NonNull
  public final NewLineChart indexChart;

  @NonNull
  public final TextView licenseText;

  @NonNull
  public final ConstraintLayout licenseView;

  @NonNull
  public final ConstraintLayout messageActivityContainer;

  @NonNull
  public final TextView numCoaching;

  /**
   * numCollision, numIncident, numLicense and numRoadRisk are the only views whose text the
   * binding writes, each from a String ObservableField on the view model; numCoaching and
   * numElearning are left to callers.
   */
  @NonNull
  public final TextView numCollision;

  @NonNull
  public final TextView numElearning;

  @NonNull
  public final TextView numIncident;

  @NonNull
  public final TextView numLicense;

  @NonNull
  public final TextView numRoadRisk;

  /**
   * pokeBtn, clapBtn and tauntBtn are LinearLayout containers rather than Button widgets, so click
   * listeners attach to the layout itself.
   */
  @NonNull
  public final LinearLayout pokeBtn;

  @NonNull
  public final TextView roadRiskText;

  @NonNull
  public final ConstraintLayout roadRiskView;

  /**
   * The layout's root view, which sits in slot 0 of the subclass's bindings array.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final ConstraintLayout sectionSelectionButtonView;

  @NonNull
  public final TrendCard speedView;

  @NonNull
  public final ConstraintLayout statusView;

  @NonNull
  public final LinearLayout tauntBtn;

  @NonNull
  public final ConstraintLayout telematicsView;

  @Bindable
  protected DriverInsightsFragmentViewModel mVm;

  /**
   * Views arrive in alphabetical field order, not layout order, so the subclass must cast each
   * bindings slot to match this list; _localFieldCount tells the base class how many observable
   * slots to reserve.
   */
  protected FragmentPredefinedCircleUserProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TrendCard accelerationView, TrendCard brakingView,
      TextView chartName, ConstraintLayout chartView, LinearLayout clapBtn,
      TextView coachingText, ConstraintLayout coachingView, TextView collisionText,
      ConstraintLayout collisionView, TextView companyPointButton, TrendCard corneringView,
      TrendCard distractionView, TextView driverIndexButton,
      ConstraintLayout driverIndexCompanyCodeSection, TextView driverIndexScoreTitle,
      TextView driverIndexScoreValue, TextView elearningText, ConstraintLayout elearningView,
      TextView ficoIndexButton, ConstraintLayout ficoSection, TextView incidentText,
      ConstraintLayout incidentView, ConstraintLayout indexBoxView, NewLineChart indexChart,
      TextView licenseText, ConstraintLayout licenseView,
      ConstraintLayout messageActivityContainer, TextView numCoaching, TextView numCollision,
      TextView numElearning, TextView numIncident, TextView numLicense, TextView numRoadRisk,
      LinearLayout pokeBtn, TextView roadRiskText, ConstraintLayout roadRiskView,
      ScrollView scrollContainer, ConstraintLayout sectionSelectionButtonView,
      TrendCard speedView, ConstraintLayout statusView, LinearLayout tauntBtn,
      ConstraintLayout telematicsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accelerationView = accelerationView;
    this.brakingView = brakingView;
    this.chartName = chartName;
    this.chartView = chartView;
    this.clapBtn = clapBtn;
    this.coachingText = coachingText;
    this.coachingView = coachingView;
    this.collisionText = collisionText;
    this.collisionView = collisionView;
    this.companyPointButton = companyPointButton;
    this.corneringView = corneringView;
    this.distractionView = distractionView;
    this.driverIndexButton = driverIndexButton;
    this.driverIndexCompanyCodeSection = driverIndexCompanyCodeSection;
    this.driverIndexScoreTitle = driverIndexScoreTitle;
    this.driverIndexScoreValue = driverIndexScoreValue;
    this.elearningText = elearningText;
    this.elearningView = elearningView;
    this.ficoIndexButton = ficoIndexButton;
    this.ficoSection = ficoSection;
    this.incidentText = incidentText;
    this.incidentView = incidentView;
    this.indexBoxView = indexBoxView;
    this.indexChart = indexChart;
    this.licenseText = licenseText;
    this.licenseView = licenseView;
    this.messageActivityContainer = messageActivityContainer;
    this.numCoaching = numCoaching;
    this.numCollision = numCollision;
    this.numElearning = numElearning;
    this.numIncident = numIncident;
    this.numLicense = numLicense;
    this.numRoadRisk = numRoadRisk;
    this.pokeBtn = pokeBtn;
    this.roadRiskText = roadRiskText;
    this.roadRiskView = roadRiskView;
    this.scrollContainer = scrollContainer;
    this.sectionSelectionButtonView = sectionSelectionButtonView;
    this.speedView = speedView;
    this.statusView = statusView;
    this.tauntBtn = tauntBtn;
    this.telematicsView = telematicsView;
  }

  /**
   * Implemented by the subclass, which stores the model, sets its dirty bit and schedules a
   * rebind.
   */
  public abstract void setVm(@Nullable DriverInsightsFragmentViewModel vm);

  @Nullable
  public DriverInsightsFragmentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component registered through DataBindingUtil, which is null if
    // none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_predefined_circle_user_profile and returns its binding;
    // when attachToRoot is true, the inflated tree is also added to root.
    return ViewDataBinding.<FragmentPredefinedCircleUserProfileBinding>inflateInternal(inflater, R.layout.fragment_predefined_circle_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPredefinedCircleUserProfileBinding>inflateInternal(inflater, R.layout.fragment_predefined_circle_user_profile, null, false, component);
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding bind(@NonNull View view) {
    // Wraps a view that already contains this layout instead of inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the data binding mapper which binding class to build for view.
    return (FragmentPredefinedCircleUserProfileBinding)bind(component, view, R.layout.fragment_predefined_circle_user_profile);
  }
}
