/*
 * Holds typed references to the SMS password reset layout's header, title, back and close buttons,
 * main button, spacer and content container. Static factories inflate that layout or bind an
 * existing view of it. No bindable variable is declared, so callers use it only to reach views.
 * Each short factory overload supplies DataBindingUtil's default component and forwards to the
 * deprecated overload that takes one explicitly.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public abstract class ActivitySmsResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView fragmentTitle;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView smsBackButton;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final ImageView smsCloseButton;

  @NonNull
  public final View space;

  /**
   * Stores views the subclass has already located; the local field count is passed to the base
   * class unchanged.
   */
  protected ActivitySmsResetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, TextView fragmentTitle,
      ConstraintLayout header, ImageView smsBackButton, Button smsButton, ImageView smsCloseButton,
      View space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.fragmentTitle = fragmentTitle;
    this.header = header;
    this.smsBackButton = smsBackButton;
    this.smsButton = smsButton;
    this.smsCloseButton = smsCloseButton;
    this.space = space;
  }

  /**
   * When attachToRoot is true and root is non-null, the inflated tree is added to root; the
   * binding is returned in either case.
   */
  @NonNull
  public static ActivitySmsResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmsResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySmsResetPasswordBinding>inflateInternal(inflater, R.layout.activity_sms_reset_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against a
   * container and the caller must add the view itself.
   */
  @NonNull
  public static ActivitySmsResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmsResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySmsResetPasswordBinding>inflateInternal(inflater, R.layout.activity_sms_reset_password, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout rather than creating a new tree.
   */
  public static ActivitySmsResetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySmsResetPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySmsResetPasswordBinding)bind(component, view, R.layout.activity_sms_reset_password);
  }
}
