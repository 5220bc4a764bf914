/*
 * Declares the typed view holder for the closing row of a coaching form. It exposes a cancel
 * TextView, a save-and-complete TextView, and a bindable CoachingSessionElementViewModel. Every
 * static inflate and bind overload ends in ViewDataBinding with the
 * coaching_session_element_save_and_complete_button_item layout id. The concrete subclass supplies
 * setVm, click routing and view updates.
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
 * Binding for the last row of a coaching form: cancel, and save and complete.
 */
public abstract class CoachingSessionElementSaveAndCompleteButtonItemBinding extends ViewDataBinding {
  /**
   * Its click calls vm.cancelClicked, and its text colour follows vm.labelColor.
   */
  @NonNull
  public final TextView cancelButton;

  /**
   * Its click calls vm.saveAndCompleteClicked, and it is disabled while vm.disabled holds true.
   */
  @NonNull
  public final TextView saveAndCompleteButton;

  /**
   * May be null. Clicks are then ignored, and the row is hidden on the next bind.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * _localFieldCount is the number of observable slots the subclass may register. The two buttons
   * arrive already cast from the view array.
   */
  protected CoachingSessionElementSaveAndCompleteButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelButton, TextView saveAndCompleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.saveAndCompleteButton = saveAndCompleteButton;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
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
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementSaveAndCompleteButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_save_and_complete_button_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the row detached, with a null parent and no attach, so the caller must add the row
    // to a container.
    return ViewDataBinding.<CoachingSessionElementSaveAndCompleteButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_save_and_complete_button_item, null, false, component);
  }

  public static CoachingSessionElementSaveAndCompleteButtonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (CoachingSessionElementSaveAndCompleteButtonItemBinding)bind(component, view, R.layout.coaching_session_element_save_and_complete_button_item);
  }
}
