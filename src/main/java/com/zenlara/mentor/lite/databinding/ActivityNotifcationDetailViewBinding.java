/*
 * Holds typed references to the four views of the notification detail layout, plus static
 * factories that inflate that layout or bind an existing view tree of it. No bindable variable is
 * declared, so the binding serves only as view lookup, with the subclass for the layout filling
 * the fields. The short overloads pass DataBindingUtil's default component to the deprecated ones
 * that take a component explicitly.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public abstract class ActivityNotifcationDetailViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeIcon;

  @NonNull
  public final TextView notificationMainMessage;

  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final ImageView separateLine;

  /**
   * Stores views the subclass has already found; the local field count goes to the base class,
   * which sizes its observable tracking from it.
   */
  protected ActivityNotifcationDetailViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closeIcon, TextView notificationMainMessage,
      ImageView pageIcon, ImageView separateLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = closeIcon;
    this.notificationMainMessage = notificationMainMessage;
    this.pageIcon = pageIcon;
    this.separateLine = separateLine;
  }

  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotifcationDetailViewBinding>inflateInternal(inflater, R.layout.activity_notifcation_detail_view, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add the returned root to a
   * container.
   */
  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNotifcationDetailViewBinding>inflateInternal(inflater, R.layout.activity_notifcation_detail_view, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static ActivityNotifcationDetailViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotifcationDetailViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityNotifcationDetailViewBinding)bind(component, view, R.layout.activity_notifcation_detail_view);
  }
}
