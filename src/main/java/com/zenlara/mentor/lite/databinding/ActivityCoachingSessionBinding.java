/*
 * Typed binding for the activity_coaching_session layout: it exposes the layout's toolbar, back
 * button, title, content frame, list and save button as final fields and holds the bound view
 * model. Its static inflate and bind factories hand the layout id to ViewDataBinding, defaulting
 * to DataBindingUtil's default component. A subclass implements setVm and keeps the views in step
 * with the view model.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel;
import com.zhy.android.percent.support.PercentRelativeLayout;

public abstract class ActivityCoachingSessionBinding extends ViewDataBinding {
  @NonNull
  public final PercentRelativeLayout aboveToolbar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView circleTitle;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saveBtn;

  /**
   * Written only through setVm in the subclass; getVm returns null until a view model has been
   * set.
   */
  @Bindable
  protected CoachingSessionActivityViewModel mVm;

  /**
   * The caller finds the views and passes them in; _localFieldCount is how many observable fields
   * the subclass tracks.
   */
  protected ActivityCoachingSessionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PercentRelativeLayout aboveToolbar, ImageView backButton, TextView circleTitle,
      FrameLayout contentView, RecyclerView recyclerView, TextView saveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboveToolbar = aboveToolbar;
    this.backButton = backButton;
    this.circleTitle = circleTitle;
    this.contentView = contentView;
    this.recyclerView = recyclerView;
    this.saveBtn = saveBtn;
  }

  public abstract void setVm(@Nullable CoachingSessionActivityViewModel vm);

  @Nullable
  public CoachingSessionActivityViewModel getVm() {
    return mVm;
  }

  /**
   * Same as LayoutInflater: with attachToRoot false, root only supplies layout parameters and the
   * view is not added to it.
   */
  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionBinding>inflateInternal(inflater, R.layout.activity_coaching_session, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the root view's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionBinding>inflateInternal(inflater, R.layout.activity_coaching_session, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_coaching_session layout, since the result is
   * cast to this binding type.
   */
  public static ActivityCoachingSessionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCoachingSessionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCoachingSessionBinding)bind(component, view, R.layout.activity_coaching_session);
  }
}
