/*
 * Base type for the binding of the fragment_my_live layout. It exposes the layout's RecyclerView
 * of albums and its SwipeRefreshLayout, plus a MyLiveViewModel that a subclass applies through
 * setViewModel. The inflate overloads build the layout from R.layout.fragment_my_live and the bind
 * overloads wrap a view already inflated from it. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which do the work through
 * ViewDataBinding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.viewmodels.MyLiveViewModel;

public abstract class FragmentMyLiveBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView albumsListView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout pullToRefresh;

  /**
   * Model returned by getViewModel; it is written by the subclass's setViewModel, which also
   * records the change so the views are refreshed.
   */
  @Bindable
  protected MyLiveViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass may register listeners for.
   */
  protected FragmentMyLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView albumsListView, SwipeRefreshLayout pullToRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumsListView = albumsListView;
    this.pullToRefresh = pullToRefresh;
  }

  /**
   * Implemented by the subclass, which stores the model and schedules a binding pass.
   */
  public abstract void setViewModel(@Nullable MyLiveViewModel viewModel);

  @Nullable
  public MyLiveViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root may be null; attachToRoot decides whether the inflated tree is added to it.
   */
  @NonNull
  public static FragmentMyLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyLiveBinding>inflateInternal(inflater, R.layout.fragment_my_live, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentMyLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyLiveBinding>inflateInternal(inflater, R.layout.fragment_my_live, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_my_live, using the default component.
   */
  public static FragmentMyLiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyLiveBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyLiveBinding)bind(component, view, R.layout.fragment_my_live);
  }
}
