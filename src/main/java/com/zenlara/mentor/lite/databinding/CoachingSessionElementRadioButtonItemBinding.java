/*
 * Declares the typed view holder for a radio-button question row: a label, a RadioGroup for the
 * options, a red asterisk image, and a bindable CoachingSessionRadioButtonViewModel. Each static
 * inflate or bind overload resolves to ViewDataBinding with the
 * coaching_session_element_radio_button_item layout id. The concrete subclass supplies setVm and
 * the view updates.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionRadioButtonViewModel;

/**
 * Binding for one radio-button row of a coaching form: one button per option.
 */
public abstract class CoachingSessionElementRadioButtonItemBinding extends ViewDataBinding {
  /**
   * Label view; the subclass sets both its text and its colour from the view model.
   */
  @NonNull
  public final TextView mainText;

  /**
   * Group that the subclass fills through CoachingSessionBindingAdapter.setRadioButton, using
   * vm.options and vm.optionsSelected.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Shown only while vm.required holds true; otherwise it is GONE.
   */
  @NonNull
  public final ImageView redAsterisk;

  /**
   * Null is allowed. The subclass then hides the row and passes nulls to the radio adapter.
   */
  @Bindable
  protected CoachingSessionRadioButtonViewModel mVm;

  /**
   * The three views arrive already cast from the binding's view array. _localFieldCount is the
   * number of observable slots the subclass can register.
   */
  protected CoachingSessionElementRadioButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView mainText, RadioGroup radioGroup, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainText = mainText;
    this.radioGroup = radioGroup;
    this.redAsterisk = redAsterisk;
  }

  public abstract void setVm(@Nullable CoachingSessionRadioButtonViewModel vm);

  @Nullable
  public CoachingSessionRadioButtonViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the default DataBindingComponent, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementRadioButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_radio_button_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the row detached, with a null parent and no attach, so the caller must add the row
    // to its container.
    return ViewDataBinding.<CoachingSessionElementRadioButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_radio_button_item, null, false, component);
  }

  public static CoachingSessionElementRadioButtonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementRadioButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (CoachingSessionElementRadioButtonItemBinding)bind(component, view, R.layout.coaching_session_element_radio_button_item);
  }
}
