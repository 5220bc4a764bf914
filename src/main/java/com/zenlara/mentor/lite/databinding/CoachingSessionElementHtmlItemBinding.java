/*
 * Holds the web view and vm of an html row and gives static ways to obtain one. The inflate
 * overloads create coaching_session_element_html_item through inflateInternal, optionally under a
 * parent, and the bind overloads wrap a view already inflated from it. Each overload lacking a
 * component forwards DataBindingUtil.getDefaultComponent() to its deprecated Object-typed twin,
 * which does the work.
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
 * Binding for an html row of a coaching form: vm.content is loaded as a page or as inline html.
 */
public abstract class CoachingSessionElementHtmlItemBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  /**
   * Subclasses store the vm here in setVm; getVm returns it as is, and it is null until the first
   * setVm.
   */
  @Bindable
  protected CoachingSessionElementViewModel mVm;

  /**
   * webView comes from the subclass's mapped views; _localFieldCount tells the base class how many
   * observable slots to keep.
   */
  protected CoachingSessionElementHtmlItemBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  public abstract void setVm(@Nullable CoachingSessionElementViewModel vm);

  @Nullable
  public CoachingSessionElementViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, the parent only supplies layout parameters, and the caller must
    // add the returned root itself.
    return ViewDataBinding.<CoachingSessionElementHtmlItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_html_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementHtmlItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_html_item, null, false, component);
  }

  public static CoachingSessionElementHtmlItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CoachingSessionElementHtmlItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed along picks the binding for this layout, and the result is cast to this
    // type.
    return (CoachingSessionElementHtmlItemBinding)bind(component, view, R.layout.coaching_session_element_html_item);
  }
}
