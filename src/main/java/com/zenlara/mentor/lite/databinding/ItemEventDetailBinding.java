/*
 * Holds typed handles to the seven views of the event detail item layout and provides static
 * factories that inflate that layout or bind a view already inflated from it. It declares no
 * variables, so callers set text and visibility on the fields directly. ItemEventDetailBindingImpl
 * creates the instances and maps each field to its view.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public abstract class ItemEventDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView eventDate;

  @NonNull
  public final TextView eventDescription;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View eventDivide;

  @NonNull
  public final TextView eventHeader;

  @NonNull
  public final TextView eventValue;

  @NonNull
  public final ConstraintLayout eventValueContainer;

  @NonNull
  public final TextView eventValueText;

  /**
   * Views arrive in alphabetical field order; the subclass casts slots 1 to 7 to match this list.
   */
  protected ItemEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView eventDate, TextView eventDescription, View eventDivide, TextView eventHeader,
      TextView eventValue, ConstraintLayout eventValueContainer, TextView eventValueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventDate = eventDate;
    this.eventDescription = eventDescription;
    this.eventDivide = eventDivide;
    this.eventHeader = eventHeader;
    this.eventValue = eventValue;
    this.eventValueContainer = eventValueContainer;
    this.eventValueText = eventValueText;
  }

  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the four-argument overload does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated item is also added to root.
    return ViewDataBinding.<ItemEventDetailBinding>inflateInternal(inflater, R.layout.item_event_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemEventDetailBinding>inflateInternal(inflater, R.layout.item_event_detail, null, false, component);
  }

  @NonNull
  public static ItemEventDetailBinding bind(@NonNull View view) {
    // Wraps an existing view inflated from item_event_detail instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data binding mapper which binding class to build for view.
    return (ItemEventDetailBinding)bind(component, view, R.layout.item_event_detail);
  }
}
