/*
 * Declares the binding for the refined_fragment_player_control layout: six public view references,
 * the bindable PlayerControlViewModel, and static factories that inflate or bind that layout. Each
 * factory passes the layout id on to ViewDataBinding.inflateInternal or bind. The subclass
 * produced there fills the view fields and implements setViewModel.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel;
import com.elmevel.sony360ramobile.fragments.SquarePlayerView;

public abstract class RefinedFragmentPlayerControlBinding extends ViewDataBinding {
    @NonNull
    public final TextView errorTitle;
    @NonNull
    public final SquarePlayerView exoPlayerExpandedContainer;
    @NonNull
    public final SquarePlayerView exoPlayerLiteContainer;
    @NonNull
    public final SquarePlayerView exoPlayerLiveContainer;
    @NonNull
    public final FrameLayout exoPlayerViewContainer;
    @NonNull
    public final TextView topBannerMessage;
    /**
     * The subclass assigns this in setViewModel, and getViewModel returns null until that happens.
     */
    @Bindable
    protected PlayerControlViewModel mViewModel;

    protected RefinedFragmentPlayerControlBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView errorTitle, SquarePlayerView exoPlayerExpandedContainer,
            SquarePlayerView exoPlayerLiteContainer, SquarePlayerView exoPlayerLiveContainer,
            FrameLayout exoPlayerViewContainer, TextView topBannerMessage) {
        // _localFieldCount is the number of observable fields the subclass can register listeners
        // on.
        super(_bindingComponent, _root, _localFieldCount);
        this.errorTitle = errorTitle;
        this.exoPlayerExpandedContainer = exoPlayerExpandedContainer;
        this.exoPlayerLiteContainer = exoPlayerLiteContainer;
        this.exoPlayerLiveContainer = exoPlayerLiveContainer;
        this.exoPlayerViewContainer = exoPlayerViewContainer;
        this.topBannerMessage = topBannerMessage;
    }

    public abstract void setViewModel(@Nullable PlayerControlViewModel viewModel);

    @Nullable
    public PlayerControlViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static RefinedFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload uses the library's default component. When attachToRoot is true, the
        // inflated layout is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RefinedFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed through unchanged, and the layout id decides which binding is
        // built.
        return ViewDataBinding.<RefinedFragmentPlayerControlBinding>inflateInternal(inflater, R.layout.refined_fragment_player_control, root, attachToRoot, component);
    }

    @NonNull
    public static RefinedFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout is inflated detached, with root null and attachToRoot
        // false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RefinedFragmentPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, the root view gets no layout parameters from a container.
        return ViewDataBinding.<RefinedFragmentPlayerControlBinding>inflateInternal(inflater, R.layout.refined_fragment_player_control, null, false, component);
    }

    @NonNull
    public static RefinedFragmentPlayerControlBinding bind(@NonNull View view) {
        // The view is expected to be the root of refined_fragment_player_control. The layout id
        // passed on lets the library build the matching binding around it.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RefinedFragmentPlayerControlBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (RefinedFragmentPlayerControlBinding) bind(component, view, R.layout.refined_fragment_player_control);
    }
}
