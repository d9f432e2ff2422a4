/*
 * Base type for the binding of the fragment_main_tabs layout. It holds the layout's tab strip and
 * view pager, plus a MainTabsViewModel that subclasses apply through setViewModel. The inflate
 * overloads build that layout and the bind overloads wrap a view already inflated from it.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which do the work through ViewDataBinding with R.layout.fragment_main_tabs.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.fragments.MainTabsViewModel;

public abstract class FragmentMainTabsBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabs;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Model returned by getViewModel; it is written by the subclass's setViewModel, which also
   * records the change for the next binding pass.
   */
  @Bindable
  protected MainTabsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass may register listeners for.
   */
  protected FragmentMainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabs, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable MainTabsViewModel viewModel);

  @Nullable
  public MainTabsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root may be null; attachToRoot decides whether the inflated tree is added to it.
   */
  @NonNull
  public static FragmentMainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainTabsBinding>inflateInternal(inflater, R.layout.fragment_main_tabs, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentMainTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMainTabsBinding>inflateInternal(inflater, R.layout.fragment_main_tabs, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_main_tabs, using the default component.
   */
  public static FragmentMainTabsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainTabsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMainTabsBinding)bind(component, view, R.layout.fragment_main_tabs);
  }
}
