/*
 * Holds the player control layout's three player views (an expanded and a lite SquarePlayerView
 * and a FrameLayout container) plus a PlayerControlViewModel variable. A subclass implements
 * setViewModel and stores the model in mViewModel; there is no getter here, so only subclasses
 * read it.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel;
import com.elmevel.sony360ramobile.fragments.SquarePlayerView;

/** Base binding of fragment_player_control: its player views; the Impl binds the view model. */
public abstract class FragmentPlayerControlBinding extends ViewDataBinding {
    @NonNull
    public final SquarePlayerView exoPlayerExpandedContainer;
    @NonNull
    public final SquarePlayerView exoPlayerLiteContainer;
    @NonNull
    public final FrameLayout exoPlayerViewContainer;
    @Bindable
    protected PlayerControlViewModel mViewModel;

    /**
     * The three views are passed in already found in the layout and are stored once.
     */
    protected FragmentPlayerControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SquarePlayerView exoPlayerExpandedContainer, SquarePlayerView exoPlayerLiteContainer,
            FrameLayout exoPlayerViewContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exoPlayerExpandedContainer = exoPlayerExpandedContainer;
        this.exoPlayerLiteContainer = exoPlayerLiteContainer;
        this.exoPlayerViewContainer = exoPlayerViewContainer;
    }

    public abstract void setViewModel(@Nullable PlayerControlViewModel viewModel);
}
