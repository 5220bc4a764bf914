/*
 * Declares the three views and the vm property for bindings of the
 * coaching_session_element_text_box_item layout, with static factories. The inflate and bind
 * overloads that take no component use DataBindingUtil.getDefaultComponent(). They forward to the
 * Object-typed overloads, which go through ViewDataBinding.inflateInternal or bind with this
 * layout id. A concrete subclass supplies the found views to the constructor and implements setVm,
 * which stores the mVm read back by getVm.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding for one text row of a coaching form, two-way bound to vm.answer.
 */
public abstract class CoachingSessionElementTextBoxItemBinding extends ViewDataBinding {
  /**
   * Final view fields assigned once in the constructor; they are never replaced, so callers can
   * hold on to them while the binding lives.
   */
  @NonNull
  public final EditText answerText;

  @NonNull
  public final TextView mainText;

  @NonNull
  public final ImageView redAsterisk;

  /**
   * Stays null until the first setVm, so getVm on a new binding returns null.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * _localFieldCount sets how many observable slots the base class keeps for change listeners; the
   * implementation uses 7.
   */
  protected CoachingSessionElementTextBoxItemBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText answerText, TextView mainText, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerText = answerText;
    this.mainText = mainText;
    this.redAsterisk = redAsterisk;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the inflated root to parent; false uses parent only for the root's
    // layout parameters.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementTextBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_box_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the root has no parent layout parameters and is not attached
    // anywhere.
    return ViewDataBinding.<CoachingSessionElementTextBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_box_item, null, false, component);
  }

  public static CoachingSessionElementTextBoxItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementTextBoxItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is typed as ViewDataBinding, so the result is cast to this class.
    return (CoachingSessionElementTextBoxItemBinding)bind(component, view, R.layout.coaching_session_element_text_box_item);
  }
}
