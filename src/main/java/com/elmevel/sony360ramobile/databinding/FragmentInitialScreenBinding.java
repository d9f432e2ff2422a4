/*
 * Exposes the initial screen's views that have ids (a create-account text, a log-in button, a
 * user-guide text and a video pager) alongside an InitialScreenViewModel. A subclass stores the
 * view model through setViewModel, and getViewModel reads it back; it is null until set.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreenViewModel;

/** Base binding type for the initial screen layout; the Impl supplies setViewModel. */
public abstract class FragmentInitialScreenBinding extends ViewDataBinding {
  @Bindable
  protected InitialScreenViewModel mViewModel;

  @NonNull
  public final TextView createAnAccount;

  @NonNull
  public final AppCompatButton logInButton;

  @NonNull
  public final TextView userGuide;

  /**
   * A ViewPager2, whose pages come from its own adapter; this binding only holds the reference.
   */
  @NonNull
  public final ViewPager2 videosViewpager;

  /**
   * Each view argument is stored once in a final field.
   */
  protected FragmentInitialScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView createAnAccount, AppCompatButton logInButton, TextView userGuide, ViewPager2 videosViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createAnAccount = createAnAccount;
    this.logInButton = logInButton;
    this.userGuide = userGuide;
    this.videosViewpager = videosViewpager;
  }

  public abstract void setViewModel(@Nullable InitialScreenViewModel viewModel);

  @Nullable
  public InitialScreenViewModel getViewModel() {
    return mViewModel;
  }
}
