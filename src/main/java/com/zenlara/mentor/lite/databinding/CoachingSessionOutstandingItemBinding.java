/*
 * Holds the views of one coaching list row, a container and three text views, together with an
 * outstanding-item view model as the binding variable. The static inflate and bind methods create
 * the concrete binding for the coaching_session_outstanding_item layout or attach it to an
 * existing view. setVm is left to the subclass, which stores the model and schedules the text
 * views to be refreshed from it.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel;

/**
 * Binding for one intervention row of the coaching list. Its content comes from the vm variable.
 */
public abstract class CoachingSessionOutstandingItemBinding extends ViewDataBinding {
  /**
   * Container view of the row, taken from the inflated layout; it and the three text views are
   * final, so they are set once in the constructor.
   */
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView outstandingName;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView timeAndName;

  /**
   * Model last given to setVm, returned as is by getVm; null until one is set.
   */
  @Bindable
  protected CoachingSessionOutstandingItemViewModel mVm;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the views come from
   * the subclass's lookup in the inflated layout, in the order of the fields.
   */
  protected CoachingSessionOutstandingItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentView, TextView outstandingName, TextView status, TextView timeAndName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.outstandingName = outstandingName;
    this.status = status;
    this.timeAndName = timeAndName;
  }

  public abstract void setVm(@Nullable CoachingSessionOutstandingItemViewModel vm);

  @Nullable
  public CoachingSessionOutstandingItemViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default binding component set on DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout with parent and attachToParent and returns the binding
    // attached to the new root.
    return ViewDataBinding.<CoachingSessionOutstandingItemBinding>inflateInternal(inflater, R.layout.coaching_session_outstanding_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the returned root is detached and has no container layout params.
    return ViewDataBinding.<CoachingSessionOutstandingItemBinding>inflateInternal(inflater, R.layout.coaching_session_outstanding_item, null, false, component);
  }

  public static CoachingSessionOutstandingItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionOutstandingItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout, creating it if the view
    // has none yet.
    return (CoachingSessionOutstandingItemBinding)bind(component, view, R.layout.coaching_session_outstanding_item);
  }
}
