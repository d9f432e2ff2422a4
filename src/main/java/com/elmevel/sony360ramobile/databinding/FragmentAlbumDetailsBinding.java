/*
 * Holds the album details screen's views that have ids, its cover image and track list, together
 * with an AlbumDetailsViewModel variable. The static inflate overloads inflate
 * fragment_album_details and return this binding, and bind attaches it to a root view already
 * inflated from that layout. Subclasses implement setViewModel, and getViewModel returns whatever
 * is stored in mViewModel, which is null until a view model is set.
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

import android.widget.ImageView;
import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.albumDetails.AlbumDetailsViewModel;

/** Base binding for the album details layout: the cover and the track list, with an AlbumDetailsViewModel. */
public abstract class FragmentAlbumDetailsBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView toolbarImage;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView trackList;

  @Bindable
  protected AlbumDetailsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields a subclass tracks; the two views arrive
   * already found in the layout.
   */
  protected FragmentAlbumDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView toolbarImage, RecyclerView trackList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarImage = toolbarImage;
    this.trackList = trackList;
  }

  public abstract void setViewModel(@Nullable AlbumDetailsViewModel viewModel);

  @Nullable
  public AlbumDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so adapters set up through DataBindingUtil apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlbumDetailsBinding>inflateInternal(inflater, R.layout.fragment_album_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere and the caller must add it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlbumDetailsBinding>inflateInternal(inflater, R.layout.fragment_album_details, null, false, component);
  }

  public static FragmentAlbumDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of fragment_album_details, the layout bind maps.
    return (FragmentAlbumDetailsBinding)bind(component, view, R.layout.fragment_album_details);
  }
}
