/*
 * Gives typed access to the coaching_session_element_date_picker_item layout: the row's date text,
 * label text and asterisk image, plus the view model that a concrete subclass binds to them.
 * Callers get an instance through the inflate or bind factories, which all resolve to that one
 * layout resource. When no component is passed, they use the default component from
 * DataBindingUtil. Callers then call setVm so the subclass can push the model's values into the
 * three views.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;

/**
 * Binding for one date row of a coaching form: the picked date is the vm's answer, written as "yyyy-m-d".
 */
public abstract class CoachingSessionElementDatePickerItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView mainText;

  @NonNull
  public final ImageView redAsterisk;

  /**
   * Stays null until setVm runs; getVm and the subclass's rebind both read it, so each reader has
   * to handle null.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * The three views arrive already resolved from the inflated layout, so the fields are fixed for
   * the binding's life.
   */
  protected CoachingSessionElementDatePickerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView dateText, TextView mainText, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
    this.mainText = mainText;
    this.redAsterisk = redAsterisk;
  }

  /**
   * The subclass stores the model and schedules a rebind rather than updating views at once; null
   * is accepted.
   */
  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the default component so that this path and the deprecated overload end in the same
    // inflateInternal call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent is passed even when attachToParent is false, so the returned root can still be
    // sized against it before the caller adds it.
    return ViewDataBinding.<CoachingSessionElementDatePickerItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_date_picker_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached root that the caller must add to a
    // container.
    return ViewDataBinding.<CoachingSessionElementDatePickerItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_date_picker_item, null, false, component);
  }

  public static CoachingSessionElementDatePickerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementDatePickerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from the date picker item layout, because the lookup
    // is keyed on that layout id.
    return (CoachingSessionElementDatePickerItemBinding)bind(component, view, R.layout.coaching_session_element_date_picker_item);
  }
}
