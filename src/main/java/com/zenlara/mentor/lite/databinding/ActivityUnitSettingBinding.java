/*
 * Declares the sixteen view fields of the activity_unit_setting layout, together with the static
 * entry points that inflate that layout or wrap a view already inflated from it. Each entry point
 * without a component argument passes DataBindingUtil.getDefaultComponent() to its deprecated
 * Object-typed overload. That overload calls ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_unit_setting. The class is abstract, so every
 * instance is a subclass, and that subclass fills all the final view fields through the single
 * protected constructor. No bindable variables are declared, so callers only read the views.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public abstract class ActivityUnitSettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView appNameTitle;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView kmCheckIcon;

  @NonNull
  public final TextView kmText;

  @NonNull
  public final RelativeLayout kmView;

  @NonNull
  public final RelativeLayout miView;

  @NonNull
  public final ImageView mileCheckIcon;

  @NonNull
  public final TextView moreItemTitle;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView registerCompanyName;

  @NonNull
  public final TextView registrationDateTitle;

  @NonNull
  public final TextView registrationNumberTitle;

  @NonNull
  public final TextView registrationNumberValue;

  @NonNull
  public final ConstraintLayout registrationSelectionContainer;

  @NonNull
  public final ConstraintLayout unitSettingAboveToolbar;

  @NonNull
  public final LinearLayout unitSettingSelectionContainer;

  /**
   * Parameters run in alphabetical order of field name, and a subclass must pass each view in
   * exactly that order, because every view field is final and is assigned only here.
   * _localFieldCount is the number of observables the subclass will track.
   */
  protected ActivityUnitSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appNameTitle, ImageView backButton, ImageView kmCheckIcon, TextView kmText,
      RelativeLayout kmView, RelativeLayout miView, ImageView mileCheckIcon,
      TextView moreItemTitle, TextView pageTitle, TextView registerCompanyName,
      TextView registrationDateTitle, TextView registrationNumberTitle,
      TextView registrationNumberValue, ConstraintLayout registrationSelectionContainer,
      ConstraintLayout unitSettingAboveToolbar, LinearLayout unitSettingSelectionContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNameTitle = appNameTitle;
    this.backButton = backButton;
    this.kmCheckIcon = kmCheckIcon;
    this.kmText = kmText;
    this.kmView = kmView;
    this.miView = miView;
    this.mileCheckIcon = mileCheckIcon;
    this.moreItemTitle = moreItemTitle;
    this.pageTitle = pageTitle;
    this.registerCompanyName = registerCompanyName;
    this.registrationDateTitle = registrationDateTitle;
    this.registrationNumberTitle = registrationNumberTitle;
    this.registrationNumberValue = registrationNumberValue;
    this.registrationSelectionContainer = registrationSelectionContainer;
    this.unitSettingAboveToolbar = unitSettingAboveToolbar;
    this.unitSettingSelectionContainer = unitSettingSelectionContainer;
  }

  /**
   * Inflates under parent with the default component; when attachToParent is true the new root is
   * added to parent, as with LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Hands the layout id to the library, which inflates it and returns the binding created for
    // the root view, typed here as this class.
    return ViewDataBinding.<ActivityUnitSettingBinding>inflateInternal(inflater, R.layout.activity_unit_setting, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false means the root comes back detached and the caller is
    // responsible for placing it.
    return ViewDataBinding.<ActivityUnitSettingBinding>inflateInternal(inflater, R.layout.activity_unit_setting, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_unit_setting instead of inflating a new
   * copy.
   */
  public static ActivityUnitSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityUnitSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind takes the component first and the layout id last; its result
    // is cast to this binding type.
    return (ActivityUnitSettingBinding)bind(component, view, R.layout.activity_unit_setting);
  }
}
