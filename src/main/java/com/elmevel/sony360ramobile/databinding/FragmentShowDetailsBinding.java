/*
 * Declares the typed binding for the show details layout, giving callers direct references to its
 * views and to a bindable ShowDetailsViewModel. The constructor stores views handed to it by a
 * concrete subclass, which also supplies setViewModel. The static inflate methods create the
 * layout together with its binding, and the bind methods attach a binding to a view already
 * inflated from that layout. The overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel;

public abstract class FragmentShowDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView artistName;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final AppCompatImageView chatArrowDown;

  @NonNull
  public final ImageView chatCloseButton;

  @NonNull
  public final RecyclerView chatListView;

  @NonNull
  public final AppCompatImageView chatLogoImage;

  @NonNull
  public final TextView chatLogoNickname;

  @NonNull
  public final LinearLayout chatMainWrapper;

  @NonNull
  public final AppCompatEditText chatMessageView;

  @NonNull
  public final FrameLayout commentsOffView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView liveShowTitle;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final ProgressBar messageLoadingView;

  @NonNull
  public final AppCompatImageView sendMessageButton;

  @NonNull
  public final LinearLayout sendMessageLayout;

  @NonNull
  public final ProgressBar sendingProgress;

  @NonNull
  public final AppCompatImageView showPlayIcon;

  /**
   * Starts null, so getViewModel returns null until a subclass assigns a model.
   */
  @Bindable
  protected ShowDetailsViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass watches. The
   * body assigns the view arguments by position, so a caller must pass them in exactly this order.
   */
  protected FragmentShowDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView artistName, LinearLayout bottomView, AppCompatImageView chatArrowDown,
      ImageView chatCloseButton, RecyclerView chatListView, AppCompatImageView chatLogoImage,
      TextView chatLogoNickname, LinearLayout chatMainWrapper, AppCompatEditText chatMessageView,
      FrameLayout commentsOffView, AppCompatImageView imageView, TextView liveShowTitle,
      LinearLayout mainContent, ProgressBar messageLoadingView, AppCompatImageView sendMessageButton,
      LinearLayout sendMessageLayout, ProgressBar sendingProgress,
      AppCompatImageView showPlayIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistName = artistName;
    this.bottomView = bottomView;
    this.chatArrowDown = chatArrowDown;
    this.chatCloseButton = chatCloseButton;
    this.chatListView = chatListView;
    this.chatLogoImage = chatLogoImage;
    this.chatLogoNickname = chatLogoNickname;
    this.chatMainWrapper = chatMainWrapper;
    this.chatMessageView = chatMessageView;
    this.commentsOffView = commentsOffView;
    this.imageView = imageView;
    this.liveShowTitle = liveShowTitle;
    this.mainContent = mainContent;
    this.messageLoadingView = messageLoadingView;
    this.sendMessageButton = sendMessageButton;
    this.sendMessageLayout = sendMessageLayout;
    this.sendingProgress = sendingProgress;
    this.showPlayIcon = showPlayIcon;
  }

  /**
   * Left abstract; the concrete binding decides how a new model updates its views.
   */
  public abstract void setViewModel(@Nullable ShowDetailsViewModel viewModel);

  @Nullable
  public ShowDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.fragment_show_details and returns its binding. With
   * attachToRoot false, root only supplies layout parameters and the view is not added to it.
   */
  @NonNull
  @Deprecated
  public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShowDetailsBinding>inflateInternal(inflater, R.layout.fragment_show_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the view is detached and gets no parent layout parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShowDetailsBinding>inflateInternal(inflater, R.layout.fragment_show_details, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout.
   */
  @NonNull
  public static FragmentShowDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static FragmentShowDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to create for view; the result is cast
    // to this type.
    return (FragmentShowDetailsBinding)bind(component, view, R.layout.fragment_show_details);
  }
}
