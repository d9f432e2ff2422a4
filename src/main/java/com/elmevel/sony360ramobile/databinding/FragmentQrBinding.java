/*
 * Abstract binding for the fragment_qr layout: it exposes six of its views and holds the
 * QRScanViewModel variable, whose setter a subclass supplies. The static inflate and bind methods
 * fall back to DataBindingUtil's default component when none is given, then delegate to
 * ViewDataBinding with R.layout.fragment_qr and cast the result to this type.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.qr.QRScanViewModel;
import com.elmevel.sony360ramobile.qr.camera.CustomTextView;
import com.elmevel.sony360ramobile.qr.camera.OverlayView;

public abstract class FragmentQrBinding extends ViewDataBinding {
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final CustomTextView dashed;

  @NonNull
  public final View logoScanLayout;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final OverlayView squareOverlay;

  @NonNull
  public final TextView textScanDescription;

  /**
   * Protected so that the subclass's setViewModel can store into it; getViewModel returns whatever
   * was last set, or null.
   */
  @Bindable
  protected QRScanViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass may register. The view
   * arguments are stored as passed, without any null check.
   */
  protected FragmentQrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PreviewView cameraPreview, CustomTextView dashed, View logoScanLayout,
      FrameLayout progressView, OverlayView squareOverlay, TextView textScanDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraPreview = cameraPreview;
    this.dashed = dashed;
    this.logoScanLayout = logoScanLayout;
    this.progressView = progressView;
    this.squareOverlay = squareOverlay;
    this.textScanDescription = textScanDescription;
  }

  public abstract void setViewModel(@Nullable QRScanViewModel viewModel);

  @Nullable
  public QRScanViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Both short forms pass DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrBinding>inflateInternal(inflater, R.layout.fragment_qr, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is not attached, so the caller
    // must add getRoot() to a parent.
    return ViewDataBinding.<FragmentQrBinding>inflateInternal(inflater, R.layout.fragment_qr, null, false, component);
  }

  @NonNull
  public static FragmentQrBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view that is the root of an inflated fragment_qr layout; the result is cast to
    // this type.
    return (FragmentQrBinding)bind(component, view, R.layout.fragment_qr);
  }
}
