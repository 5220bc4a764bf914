/*
 * Holds typed references to the views of the coaching session detail layout and one bindable
 * view-model slot, and offers static factories that inflate that layout or bind an already
 * inflated view of it. Every factory ends in ViewDataBinding's inflateInternal or bind with the
 * same layout resource, and the subclass chosen for that layout fills in the view fields. The
 * short overloads pass DataBindingUtil's default component to the deprecated ones that take a
 * component explicitly. Callers hand a view model to setVm, and the subclass pushes its observable
 * values into the views held here.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityCoachingSessionDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView coachingChartTab;

  @NonNull
  public final ImageView coachingListTab;

  @NonNull
  public final TextView coachingOutstanding;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final ConstraintLayout headerView;

  @NonNull
  public final TextView hourValue;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final LinearLayout milePart;

  @NonNull
  public final TextView mileTv;

  @NonNull
  public final TextView mileValue;

  @NonNull
  public final CircleImageView profileIcon;

  @NonNull
  public final RelativeLayout profileView;

  @NonNull
  public final View rightDivider;

  @NonNull
  public final Space space;

  @NonNull
  public final PercentRelativeLayout statsPart;

  @NonNull
  public final ConstraintLayout tabView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleView;

  @NonNull
  public final TextView topScore;

  @NonNull
  public final TextView tripValue;

  /**
   * Last view model passed to setVm, read back by getVm and by the subclass on each binding pass;
   * it is null until one is set, or if null is passed.
   */
  @Bindable
  protected CoachingSessionDetailFragmentViewModel mVm;

  /**
   * Receives views the subclass has already located and stores them in fixed fields; the local
   * field count tells the base class how many observable fields the subclass may track at once.
   */
  protected ActivityCoachingSessionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, ImageView coachingChartTab,
      ImageView coachingListTab, TextView coachingOutstanding, FrameLayout contentView,
      ConstraintLayout headerView, TextView hourValue, View leftDivider, LinearLayout milePart,
      TextView mileTv, TextView mileValue, CircleImageView profileIcon, RelativeLayout profileView,
      View rightDivider, Space space, PercentRelativeLayout statsPart, ConstraintLayout tabView,
      TextView title, ConstraintLayout titleView, TextView topScore, TextView tripValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.coachingChartTab = coachingChartTab;
    this.coachingListTab = coachingListTab;
    this.coachingOutstanding = coachingOutstanding;
    this.contentView = contentView;
    this.headerView = headerView;
    this.hourValue = hourValue;
    this.leftDivider = leftDivider;
    this.milePart = milePart;
    this.mileTv = mileTv;
    this.mileValue = mileValue;
    this.profileIcon = profileIcon;
    this.profileView = profileView;
    this.rightDivider = rightDivider;
    this.space = space;
    this.statsPart = statsPart;
    this.tabView = tabView;
    this.title = title;
    this.titleView = titleView;
    this.topScore = topScore;
    this.tripValue = tripValue;
  }

  /**
   * The subclass implementation stores the model, marks it changed and schedules a rebind.
   */
  public abstract void setVm(@Nullable CoachingSessionDetailFragmentViewModel vm);

  @Nullable
  public CoachingSessionDetailFragmentViewModel getVm() {
    return mVm;
  }

  /**
   * Inflates into an optional parent; following the LayoutInflater rule, the new tree is added to
   * root only when root is non-null and attachToRoot is true.
   */
  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionDetailBinding>inflateInternal(inflater, R.layout.activity_coaching_session_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a container itself.
   */
  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionDetailBinding>inflateInternal(inflater, R.layout.activity_coaching_session_detail, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new tree, checking it
   * against the same layout resource id.
   */
  public static ActivityCoachingSessionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCoachingSessionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCoachingSessionDetailBinding)bind(component, view, R.layout.activity_coaching_session_detail);
  }
}
