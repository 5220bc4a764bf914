/*
 * Declares the typed view holder for one page name row: a single label TextView plus a bindable
 * view model slot. Static factories inflate the coaching_session_element_page_name_item layout or
 * attach to a view already built from it. Every inflate and bind overload ends in
 * ViewDataBinding's own inflateInternal or bind with that layout id. The concrete subclass that
 * comes back supplies setVm and the actual view updates.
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
 * Binding for a page name row of a coaching form.
 */
public abstract class CoachingSessionElementPageNameItemBinding extends ViewDataBinding {
  /**
   * Label view found in the layout; the concrete subclass writes vm.label into it.
   */
  @NonNull
  public final TextView mainText;

  /**
   * Current view model. It may be null, and then the next bind hides the row and clears the label.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass may register
   * listeners on.
   */
  protected CoachingSessionElementPageNameItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView mainText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainText = mainText;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the app's default DataBindingComponent, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementPageNameItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_page_name_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false inflates the row detached, so the caller must add it
    // to a parent itself.
    return ViewDataBinding.<CoachingSessionElementPageNameItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_page_name_item, null, false, component);
  }

  public static CoachingSessionElementPageNameItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementPageNameItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this same layout, because the result is cast to this type.
    return (CoachingSessionElementPageNameItemBinding)bind(component, view, R.layout.coaching_session_element_page_name_item);
  }
}
