/*
 * Gives typed access to the coaching_session_element_empty_item layout, which has no child views
 * of its own, only the view model a concrete subclass binds. The inflate and bind factories all
 * resolve to that one layout resource. Without a component they use the default component from
 * DataBindingUtil. After getting an instance, callers pass the model through setVm.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;

/**
 * Binding for a row of an element type the form does not show: it only follows vm.show.
 */
public abstract class CoachingSessionElementEmptyItemBinding extends ViewDataBinding {
  /**
   * Null until setVm runs, and getVm returns it as is.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * There are no view fields to store; only the local field count reaches the base class, and the
   * concrete subclass passes 1.
   */
  protected CoachingSessionElementEmptyItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass records the model and marks it dirty; the view changes only on the next rebind.
   */
  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component so this overload and the deprecated one share one inflate path.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent lets the root be measured against it even when it is not attached yet.
    return ViewDataBinding.<CoachingSessionElementEmptyItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_empty_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementEmptyItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_empty_item, null, false, component);
  }

  public static CoachingSessionElementEmptyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementEmptyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view built from the empty item layout, because the lookup is keyed on that
    // layout id.
    return (CoachingSessionElementEmptyItemBinding)bind(component, view, R.layout.coaching_session_element_empty_item);
  }
}
