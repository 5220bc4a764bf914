/*
 * Holds the three views of the fragment_coaching_session_detail_list layout: an empty-state view,
 * a LinearLayout and a ProgressBar. It also offers static inflate and bind entry points for that
 * layout. There is no view model variable, so this binding only exposes the views. The
 * non-deprecated overloads pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public abstract class FragmentCoachingSessionDetailListBinding extends ViewDataBinding {
  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A subclass passes the views in this alphabetical order; _localFieldCount reserves observable
   * slots in ViewDataBinding.
   */
  protected FragmentCoachingSessionDetailListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View emptyView, LinearLayout linearLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or only takes root's layout
    // parameters.
    return ViewDataBinding.<FragmentCoachingSessionDetailListBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view comes back detached and the caller must add it.
    return ViewDataBinding.<FragmentCoachingSessionDetailListBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_list, null, false, component);
  }

  @NonNull
  public static FragmentCoachingSessionDetailListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view tree already inflated from this layout; the layout id tells ViewDataBinding
    // which binding to build.
    return (FragmentCoachingSessionDetailListBinding)bind(component, view, R.layout.fragment_coaching_session_detail_list);
  }
}
