/*
 * Declares the typed binding for one select row of a coaching form: final references to the label
 * text, the red asterisk and the spinner, a bindable CoachingSessionSelectViewModel slot, and
 * static factories that inflate or bind the coaching_session_element_select_item layout. A
 * concrete subclass supplies setVm and the rebinding logic, while getVm only returns what was last
 * stored. Each factory without a component argument forwards DataBindingUtil.getDefaultComponent()
 * to the overload that takes one.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel;

/**
 * Binding for one select row of a coaching form: a spinner of the option labels, two-way bound to vm.answer.
 */
public abstract class CoachingSessionElementSelectItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView mainText;

  @NonNull
  public final ImageView redAsterisk;

  @NonNull
  public final Spinner spinner;

  /**
   * Written through the subclass's setVm; getVm hands it back and gives null before any vm has
   * been set.
   */
  @Bindable
  protected CoachingSessionSelectViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observables the subclass may watch; the three
   * views arrive already found in the inflated layout.
   */
  protected CoachingSessionElementSelectItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView mainText, ImageView redAsterisk, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainText = mainText;
    this.redAsterisk = redAsterisk;
    this.spinner = spinner;
  }

  public abstract void setVm(@Nullable CoachingSessionSelectViewModel vm);

  @Nullable
  public CoachingSessionSelectViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the row is added to parent; with false, a non-null parent still
    // supplies layout params for the row's root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementSelectItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_select_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach here, so the row comes back detached and its root gets no layout
    // params from a parent.
    return ViewDataBinding.<CoachingSessionElementSelectItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_select_item, null, false, component);
  }

  public static CoachingSessionElementSelectItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementSelectItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the select row layout.
    return (CoachingSessionElementSelectItemBinding)bind(component, view, R.layout.coaching_session_element_select_item);
  }
}
