/*
 * Binds five observable fields of a PlayerControlViewModel to this fragment's views. They supply a
 * player for the expanded container, a bottom margin for the lite container, the visibility of the
 * player container and of an error frame, and the error text. setViewModel and the field-change
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits, reads and re-registers only the flagged fields, and then pushes their values
 * through the binding adapters. The constructor must fill every view reference before
 * invalidateAll schedules the first full pass.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentPlayerControlBindingImpl extends FragmentPlayerControlBinding  {

    /**
     * Both are null, so mapBindings gets no include or id table for this layout and fills the six
     * slots (0 to 5) that the constructor casts below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    /**
     * Holds one bit per source, as in the flag mapping at the end, and is always accessed under
     * synchronized(this). It starts as -1 and is replaced by 0x40 when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlayerControlBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the size of the bindings array, and the casts below must use exactly its
        // indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPlayerControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots this binding can register; updateRegistration
        // and onFieldChange use indexes 0 to 4.
        super(bindingComponent, root, 5
              , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[3]
              , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[2]
              , (android.widget.FrameLayout) bindings[1]
              );
        // These tags only served to locate the views in mapBindings, so they are cleared once the
        // views are captured.
        this.exoPlayerExpandedContainer.setTag(null);
        this.exoPlayerLiteContainer.setTag(null);
        this.exoPlayerViewContainer.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Links this binding to the root view so that looking up the binding from that view finds
        // this object.
        setRootTag(root);
        // Must come last, because the pass it schedules reads every view field assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces any earlier bits; 0x40 lies inside every
                // mask in executeBindings, so the next pass refreshes all five views.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A bit set by a field change after the last pass counts as pending here, just as a
            // full invalidation does.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted, and the same id is announced by notifyPropertyChanged in
        // setViewModel; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.fragments.PlayerControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.fragments.PlayerControlViewModel ViewModel) {
        // Null is allowed: the next pass then drops all five registrations, hides both containers
        // tied to booleans, and sets the margin to 0 and the text and player to null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 appears in all five masks, so a new view model makes the next pass re-read
            // every field and move every listener to its observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that executeBindings passed to updateRegistration: 0 is
        // formatNotSupportedShown, 1 the error message, 2 the player, 3 the margin and 4
        // playerShownField; any other index is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFormatNotSupportedShown((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelFormatErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPlayerField((androidx.databinding.ObservableField<com.google.android.exoplayer2.Player>) object, fieldId);
            case 3 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelPlayerShownField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFormatNotSupportedShown(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelFormatNotSupportedShown, int fieldId) {
        // fieldId 0 is the whole-value change that ObservableField sends on set; returning true
        // makes the base class schedule a rebind, and other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelFormatErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelFormatErrorMessage, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x2 is matched only by the 0x62 mask, so only the error text is
                    // refreshed.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelPlayerField(androidx.databinding.ObservableField<com.google.android.exoplayer2.Player> ViewModelPlayerField, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x4 is matched only by the 0x64 mask, so only setupPlayerView runs
                    // again.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelPlayerShownField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPlayerShownField, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means that a change arriving while the views
        // are updated sets a fresh bit and gets its own pass, instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elmevel.sony360ramobile.fragments.PlayerControlViewModel viewModel = mViewModel;
        java.lang.String viewModelFormatErrorMessageGet = null;
        com.google.android.exoplayer2.Player viewModelPlayerFieldGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelPlayerShownField = null;
        boolean viewModelFormatNotSupportedShownGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelFormatNotSupportedShown = null;
        boolean viewModelPlayerShownFieldGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        int viewModelDynamicBottomMarginGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormatErrorMessage = null;
        androidx.databinding.ObservableField<com.google.android.exoplayer2.Player> viewModelPlayerField = null;

        // 0x7f covers all seven bits; with no bit set, every read is skipped.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is field bit 0x1 plus the view-model bit 0x20 and the full-refresh bit 0x40.
            // For example, a formatNotSupportedShown change leaves dirtyFlags at 0x01, so only
            // this read and the mboundView4 update run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatNotSupportedShown
                        viewModelFormatNotSupportedShown = viewModel.getFormatNotSupportedShown();
                    }
                    // Points listener slot 0 at the current observable, or clears it when that
                    // observable is null, so a replaced view model stops driving this view.
                    updateRegistration(0, viewModelFormatNotSupportedShown);


                    // read viewModel.formatNotSupportedShown.get()
                    viewModelFormatNotSupportedShownGet = ViewDataBinding.safeUnbox(viewModelFormatNotSupportedShown != null ? viewModelFormatNotSupportedShown.get() : null);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatErrorMessage
                        viewModelFormatErrorMessage = viewModel.getFormatErrorMessage();
                    }
                    updateRegistration(1, viewModelFormatErrorMessage);


                    // If the field is missing, the text stays null and mboundView5 is set to null.
                    if (viewModelFormatErrorMessage != null) {
                        // read viewModel.formatErrorMessage.get()
                        viewModelFormatErrorMessageGet = viewModelFormatErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.playerField
                        viewModelPlayerField = viewModel.getPlayerField();
                    }
                    updateRegistration(2, viewModelPlayerField);


                    // If the field is missing, the player stays null and setupPlayerView receives
                    // null.
                    if (viewModelPlayerField != null) {
                        // read viewModel.playerField.get()
                        viewModelPlayerFieldGet = viewModelPlayerField.get();
                    }
            }
            // If the view model or the field value is missing, safeUnbox yields 0, so
            // dynamicBottomMargin receives 0.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dynamicBottomMargin
                        viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                    }
                    updateRegistration(3, viewModelDynamicBottomMargin);


                    // read viewModel.dynamicBottomMargin.get()
                    viewModelDynamicBottomMarginGet = ViewDataBinding.safeUnbox(viewModelDynamicBottomMargin != null ? viewModelDynamicBottomMargin.get() : null);
            }
            // A missing or null Boolean unboxes to false, which goneUnless uses to hide
            // exoPlayerViewContainer.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.playerShownField
                        viewModelPlayerShownField = viewModel.getPlayerShownField();
                    }
                    updateRegistration(4, viewModelPlayerShownField);


                    // read viewModel.playerShownField.get()
                    viewModelPlayerShownFieldGet = ViewDataBinding.safeUnbox(viewModelPlayerShownField != null ? viewModelPlayerShownField.get() : null);
            }
        }
        // View writes come after all reads, and each uses the same mask as its read. A
        // playerShownField change (0x10), for example, reaches only the goneUnless call on
        // exoPlayerViewContainer.
        if ((dirtyFlags & 0x64L) != 0) {

            // Only the expanded container receives the player; the lite container gets only the
            // margin below.
            com.elmevel.sony360ramobile.BindingAdaptersKt.setupPlayerView(this.exoPlayerExpandedContainer, viewModelPlayerFieldGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.exoPlayerLiteContainer, viewModelDynamicBottomMarginGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.exoPlayerViewContainer, viewModelPlayerShownFieldGet);
        }
        // mboundView4 is the frame shown while formatNotSupportedShown is true.
        if ((dirtyFlags & 0x61L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.mboundView4, viewModelFormatNotSupportedShownGet);
        }
        // mboundView5 displays formatErrorMessage and is updated only under 0x62.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelFormatErrorMessageGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.formatNotSupportedShown
        flag 1 (0x2L): viewModel.formatErrorMessage
        flag 2 (0x4L): viewModel.playerField
        flag 3 (0x8L): viewModel.dynamicBottomMargin
        flag 4 (0x10L): viewModel.playerShownField
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
