/*
 * Declares the two directly referenced views of the coaching_session_element_check_box_item layout
 * and its single bindable variable, a CoachingSessionCheckBoxViewModel. It also provides the
 * static entry points that inflate the layout or wrap an inflated view. Entry points without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated Object-typed overloads,
 * which call ViewDataBinding.inflateInternal or bind with that layout id. A new model reaches the
 * views only through the subclass's setVm; getVm simply returns the stored field.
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
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel;

public abstract class CoachingSessionElementCheckBoxItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView mainText;

  @NonNull
  public final ImageView redAsterisk;

  @Bindable
  protected CoachingSessionCheckBoxViewModel mVm;

  /**
   * _localFieldCount tells the library how many observable slots the subclass may register with
   * updateRegistration.
   */
  protected CoachingSessionElementCheckBoxItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView mainText, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainText = mainText;
    this.redAsterisk = redAsterisk;
  }

  /**
   * The shown subclass stores vm, marks its dirty bit, notifies observers and requests a rebind;
   * null is accepted and leaves the views at default values.
   */
  public abstract void setVm(@Nullable CoachingSessionCheckBoxViewModel vm);

  @Nullable
  public CoachingSessionCheckBoxViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Lets the library inflate the layout and return the binding created for its root, typed as
    // this class.
    return ViewDataBinding.<CoachingSessionElementCheckBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_check_box_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the inflated root is returned unattached.
    return ViewDataBinding.<CoachingSessionElementCheckBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_check_box_item, null, false, component);
  }

  public static CoachingSessionElementCheckBoxItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementCheckBoxItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Component goes first and the layout id last; the result is cast to this binding type.
    return (CoachingSessionElementCheckBoxItemBinding)bind(component, view, R.layout.coaching_session_element_check_box_item);
  }
}
