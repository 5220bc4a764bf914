/*
 * Holds the inflated video row's WebView together with the form element's view model, the row's
 * one binding variable. The static inflate and bind methods create the concrete binding for the
 * coaching_session_element_video_item layout or attach it to an existing view. setVm is left to
 * the subclass, which stores the model and schedules the views to be refreshed from it.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;

/**
 * Binding for a video row of a coaching form: vm.content is the video url.
 */
public abstract class CoachingSessionElementVideoItemBinding extends ViewDataBinding {
  /**
   * The row's WebView, passed in by the subclass constructor from the views found in the inflated
   * layout; it is set once and never replaced.
   */
  @NonNull
  public final WebView webView;

  /**
   * Last model given to setVm, which getVm returns as is; null until one is set.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  protected CoachingSessionElementVideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the app-wide default binding component; attachToParent true adds the inflated root to
    // parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the layout and returns its binding; a non-null parent supplies layout params even
    // when attachToParent is false.
    return ViewDataBinding.<CoachingSessionElementVideoItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_video_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is detached and gets no container layout params until
    // it is added to one.
    return ViewDataBinding.<CoachingSessionElementVideoItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_video_item, null, false, component);
  }

  public static CoachingSessionElementVideoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementVideoItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout, creating it if the view
    // has none yet.
    return (CoachingSessionElementVideoItemBinding)bind(component, view, R.layout.coaching_session_element_video_item);
  }
}
