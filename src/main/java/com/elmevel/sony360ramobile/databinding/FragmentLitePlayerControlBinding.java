/*
 * Declares the base binding for the lite player control layout, exposing its square player view
 * and frame container as fields and holding the PlayerControlViewModel that a concrete subclass
 * applies. The static inflate and bind methods all resolve to the fragment_lite_player_control
 * layout, and the overloads without a component fill in the default binding component.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel;
import com.elmevel.sony360ramobile.fragments.SquarePlayerView;

public abstract class FragmentLitePlayerControlBinding extends ViewDataBinding {
    @NonNull
    public final SquarePlayerView exoPlayerLiteContainer;
    @NonNull
    public final FrameLayout exoPlayerViewContainer;
    /**
     * Returned by getViewModel; the subclass decides whether setting it triggers a rebind.
     */
    @Bindable
    protected PlayerControlViewModel mViewModel;
    protected FragmentLitePlayerControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
        SquarePlayerView exoPlayerLiteContainer, FrameLayout exoPlayerViewContainer) {
        // The local field count tells the parent how many observable fields a subclass may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.exoPlayerLiteContainer = exoPlayerLiteContainer;
        this.exoPlayerViewContainer = exoPlayerViewContainer;
    }
    public abstract void setViewModel(@Nullable PlayerControlViewModel viewModel);
    @Nullable
    public PlayerControlViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static FragmentLitePlayerControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLitePlayerControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both component-taking paths inflate the same layout; root and attachToRoot pass straight
        // through to inflateInternal.
        return ViewDataBinding.<FragmentLitePlayerControlBinding>inflateInternal(inflater, R.layout.fragment_lite_player_control, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentLitePlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLitePlayerControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent is given and nothing is attached, so the caller must place the returned root
        // view itself.
        return ViewDataBinding.<FragmentLitePlayerControlBinding>inflateInternal(inflater, R.layout.fragment_lite_player_control, null, false, component);
    }
    @NonNull
    public static FragmentLitePlayerControlBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLitePlayerControlBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout instead of inflating a new one, and casts
        // the result to this type.
        return (FragmentLitePlayerControlBinding)bind(component, view, R.layout.fragment_lite_player_control);
    }
}
