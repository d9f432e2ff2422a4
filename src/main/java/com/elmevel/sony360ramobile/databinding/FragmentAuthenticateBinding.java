/*
 * Abstract binding for the authentication layout. It holds the AuthenticateViewModel variable and
 * the bufferFullProgress progress bar. Its static inflate and bind overloads all route to
 * ViewDataBinding with the fragment_authenticate layout id. The overloads without a component use
 * DataBindingUtil's default component.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.accountSetup.auth.AuthenticateViewModel;

public abstract class FragmentAuthenticateBinding extends ViewDataBinding {
  @Bindable
  protected AuthenticateViewModel mViewModel;

  @NonNull
  public final ProgressBar bufferFullProgress;

  protected FragmentAuthenticateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar bufferFullProgress) {
    // The field count tells the base class how many observable slots the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.bufferFullProgress = bufferFullProgress;
  }

  public abstract void setViewModel(@Nullable AuthenticateViewModel viewModel);

  @Nullable
  public AuthenticateViewModel getViewModel() {
    // Returns null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static FragmentAuthenticateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root is only the parent used for layout parameters and attachment; it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is what selects the concrete binding class returned by inflateInternal.
    return ViewDataBinding.<FragmentAuthenticateBinding>inflateInternal(inflater, R.layout.fragment_authenticate, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAuthenticateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentAuthenticateBinding>inflateInternal(inflater, R.layout.fragment_authenticate, null, false, component);
  }

  @NonNull
  public static FragmentAuthenticateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_authenticate layout, otherwise the cast has nothing
    // matching to bind.
    return (FragmentAuthenticateBinding)bind(component, view, R.layout.fragment_authenticate);
  }
}
