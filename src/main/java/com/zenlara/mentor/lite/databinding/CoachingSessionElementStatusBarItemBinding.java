/*
 * Declares the typed binding for the status bar row of a coaching form: a reference to its single
 * status TextView, a bindable CoachingSessionElementViewModel slot, and static factories that
 * inflate or bind the coaching_session_element_status_bar_item layout. A concrete subclass
 * provides setVm and the rebinding; getVm returns whatever setVm last stored, or null before the
 * first call. Factories without a component argument pass DataBindingUtil.getDefaultComponent() to
 * the overloads that take one.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;

/**
 * Binding for the status row of a coaching form, coloured by the status.
 */
public abstract class CoachingSessionElementStatusBarItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView status;

  /**
   * Written only through the subclass's setVm and read back unchanged by getVm.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observables the subclass may register; the
   * status view is handed in already found.
   */
  protected CoachingSessionElementStatusBarItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.status = status;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the row is added to parent; with false, a non-null parent still
    // supplies layout params for the row's root.
    return ViewDataBinding.<CoachingSessionElementStatusBarItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_status_bar_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementStatusBarItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_status_bar_item, null, false, component);
  }

  public static CoachingSessionElementStatusBarItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementStatusBarItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the status bar row layout.
    return (CoachingSessionElementStatusBarItemBinding)bind(component, view, R.layout.coaching_session_element_status_bar_item);
  }
}
