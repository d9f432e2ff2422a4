/*
 * Gives the settings screen typed access to its seven views that have ids, from the optimization
 * row and notifications switch to the logout, unsubscribe and version texts, plus an
 * HPCSettingViewModel variable. Its subclass stores the model through setViewModel, and
 * getViewModel returns it, null until one is set.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel;

/**
 * Binding of the settings layout (fragment_settings): the views with ids and the
 * HPCSettingViewModel; FragmentSettingsBindingImpl does the bookkeeping.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentOptimizedHs;

  @NonNull
  public final TextView logoutTextView;

  /**
   * A SwitchCompat; this class holds only the reference and binds none of its state.
   */
  @NonNull
  public final SwitchCompat notificationsSwitch;

  @NonNull
  public final LinearLayout optimizationWrapLayout;

  @NonNull
  public final TextView optimizeLayout;

  @NonNull
  public final TextView unsubscribeView;

  @NonNull
  public final TextView versionLabel;

  @Bindable
  protected HPCSettingViewModel mViewModel;

  /**
   * The views arrive in the same order as the fields and each is assigned once.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView currentOptimizedHs, TextView logoutTextView, SwitchCompat notificationsSwitch,
      LinearLayout optimizationWrapLayout, TextView optimizeLayout, TextView unsubscribeView,
      TextView versionLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentOptimizedHs = currentOptimizedHs;
    this.logoutTextView = logoutTextView;
    this.notificationsSwitch = notificationsSwitch;
    this.optimizationWrapLayout = optimizationWrapLayout;
    this.optimizeLayout = optimizeLayout;
    this.unsubscribeView = unsubscribeView;
    this.versionLabel = versionLabel;
  }

  public abstract void setViewModel(@Nullable HPCSettingViewModel viewModel);

  @Nullable
  public HPCSettingViewModel getViewModel() {
    return mViewModel;
  }
}
