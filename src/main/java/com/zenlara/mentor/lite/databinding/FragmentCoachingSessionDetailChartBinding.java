/*
 * Declares the view handles and the view model slot for the fragment_coaching_session_detail_chart
 * layout, plus the static inflate and bind entry points that build it. Each entry point goes
 * through ViewDataBinding with this layout id and gets back a subclass instance. That subclass
 * fills the final fields through the protected constructor and implements setVm. The
 * non-deprecated overloads pass DataBindingUtil.getDefaultComponent() to the deprecated overloads
 * that take an explicit component.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds references only. Writing view content is left to the subclass's executeBindings.
 */
public abstract class FragmentCoachingSessionDetailChartBinding extends ViewDataBinding {
  /**
   * FragmentCoachingSessionDetailChartBindingImpl writes nothing to the TrendCard fields
   * (acceleration, braking, cornering, distraction, speed); they are handles only.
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
  public final TextView coachingText;

  @NonNull
  public final ConstraintLayout coachingView;

  @NonNull
  public final TextView collisionText;

  @NonNull
  public final ConstraintLayout collisionView;

  @NonNull
  public final TrendCard corneringView;

  @NonNull
  public final TrendCard distractionView;

  /**
   * One of the two NewLineChart fields; the implementation feeds neither of them from the view
   * model.
   */
  @NonNull
  public final NewLineChart driverIndexChart;

  @NonNull
  public final TextView elearningText;

  @NonNull
  public final ConstraintLayout elearningView;

  @NonNull
  public final TextView ficoChartName;

  @NonNull
  public final ConstraintLayout ficoChartView;

  @NonNull
  public final TextView ficoScore;

  @NonNull
  public final NewLineChart ficoScoreChart;

  @NonNull
  public final TextView ficoScoreText;

  @NonNull
  public final ConstraintLayout ficoScoreView;

  @NonNull
  public final TextView incidentText;

  @NonNull
  public final ConstraintLayout incidentView;

  @NonNull
  public final TextView licenseText;

  @NonNull
  public final ConstraintLayout licenseView;

  /**
   * Among the num text views, only numCollision, numIncident, numLicense and numRoadRisk get text
   * from the view model; numCoaching and numElearning do not.
   */
  @NonNull
  public final TextView numCoaching;

  @NonNull
  public final TextView numCollision;

  @NonNull
  public final TextView numElearning;

  @NonNull
  public final TextView numIncident;

  /**
   * The implementation fills this view from vm.numLicenseViolation.
   */
  @NonNull
  public final TextView numLicense;

  @NonNull
  public final TextView numRoadRisk;

  @NonNull
  public final TextView roadRiskText;

  @NonNull
  public final ConstraintLayout roadRiskView;

  @NonNull
  public final TrendCard speedView;

  @NonNull
  public final ConstraintLayout statusView;

  @NonNull
  public final TextView telematicsText;

  @NonNull
  public final ConstraintLayout telematicsView;

  @Bindable
  protected DriverInsightsFragmentViewModel mVm;

  /**
   * Parameters follow alphabetical field order, so a subclass must pass the views in exactly this
   * sequence. _localFieldCount tells ViewDataBinding how many observable slots to reserve.
   */
  protected FragmentCoachingSessionDetailChartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TrendCard accelerationView, TrendCard brakingView,
      TextView chartName, ConstraintLayout chartView, TextView coachingText,
      ConstraintLayout coachingView, TextView collisionText, ConstraintLayout collisionView,
      TrendCard corneringView, TrendCard distractionView, NewLineChart driverIndexChart,
      TextView elearningText, ConstraintLayout elearningView, TextView ficoChartName,
      ConstraintLayout ficoChartView, TextView ficoScore, NewLineChart ficoScoreChart,
      TextView ficoScoreText, ConstraintLayout ficoScoreView, TextView incidentText,
      ConstraintLayout incidentView, TextView licenseText, ConstraintLayout licenseView,
      TextView numCoaching, TextView numCollision, TextView numElearning, TextView numIncident,
      TextView numLicense, TextView numRoadRisk, TextView roadRiskText,
      ConstraintLayout roadRiskView, TrendCard speedView, ConstraintLayout statusView,
      TextView telematicsText, ConstraintLayout telematicsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accelerationView = accelerationView;
    this.brakingView = brakingView;
    this.chartName = chartName;
    this.chartView = chartView;
    this.coachingText = coachingText;
    this.coachingView = coachingView;
    this.collisionText = collisionText;
    this.collisionView = collisionView;
    this.corneringView = corneringView;
    this.distractionView = distractionView;
    this.driverIndexChart = driverIndexChart;
    this.elearningText = elearningText;
    this.elearningView = elearningView;
    this.ficoChartName = ficoChartName;
    this.ficoChartView = ficoChartView;
    this.ficoScore = ficoScore;
    this.ficoScoreChart = ficoScoreChart;
    this.ficoScoreText = ficoScoreText;
    this.ficoScoreView = ficoScoreView;
    this.incidentText = incidentText;
    this.incidentView = incidentView;
    this.licenseText = licenseText;
    this.licenseView = licenseView;
    this.numCoaching = numCoaching;
    this.numCollision = numCollision;
    this.numElearning = numElearning;
    this.numIncident = numIncident;
    this.numLicense = numLicense;
    this.numRoadRisk = numRoadRisk;
    this.roadRiskText = roadRiskText;
    this.roadRiskView = roadRiskView;
    this.speedView = speedView;
    this.statusView = statusView;
    this.telematicsText = telematicsText;
    this.telematicsView = telematicsView;
  }

  /**
   * The subclass stores the value, marks the binding dirty and schedules a rebind.
   */
  public abstract void setVm(@Nullable DriverInsightsFragmentViewModel vm);

  @Nullable
  public DriverInsightsFragmentViewModel getVm() {
    // Null until setVm has been called.
    return mVm;
  }

  @NonNull
  public static FragmentCoachingSessionDetailChartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Takes root's layout parameters; attachToRoot decides whether the new view is also added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCoachingSessionDetailChartBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_chart, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCoachingSessionDetailChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view comes back detached and the caller must add it.
    return ViewDataBinding.<FragmentCoachingSessionDetailChartBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_chart, null, false, component);
  }

  @NonNull
  public static FragmentCoachingSessionDetailChartBinding bind(@NonNull View view) {
    // For a view tree already inflated from this layout; the layout id tells ViewDataBinding which
    // binding to build.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having come from fragment_coaching_session_detail_chart.
    return (FragmentCoachingSessionDetailChartBinding)bind(component, view, R.layout.fragment_coaching_session_detail_chart);
  }
}
