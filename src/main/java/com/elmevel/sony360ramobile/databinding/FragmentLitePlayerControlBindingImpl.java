/*
 * Keeps the lite player control views in step with a PlayerControlViewModel by watching four of
 * its observable fields: a format-not-supported flag, a format error message, a dynamic bottom
 * margin and a player-shown flag. Each field change or view model swap sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits, re-reads only the
 * affected fields, moves the change listeners onto the current field objects and pushes the values
 * into the views. The flag mapping at the end of the class names each bit, and every mask below
 * must keep to it.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentLitePlayerControlBindingImpl extends FragmentLitePlayerControlBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentLitePlayerControlBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root frame, 1 the player view container, 2 the square player view,
        // 3 the frame driven by formatNotSupportedShown and 4 the error text view, as the casts
        // below show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentLitePlayerControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields match registration slots 0 to 3, which updateRegistration and
        // onFieldChange both use.
        super(bindingComponent, root, 4
            , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Tags are cleared once the views are held in fields.
        this.exoPlayerLiteContainer.setTag(null);
        this.exoPlayerViewContainer.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is flag 5, and every mask in executeBindings (0x31, 0x32, 0x34, 0x38)
                // includes it, so a full invalidation re-reads and re-applies all four fields.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted and cast to PlayerControlViewModel, so a value of another
        // type throws ClassCastException; any other id returns false.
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 4 (0x10) is also in every executeBindings mask, so a new or null view model
            // causes all four fields to be re-read and their listeners to move off the old view
            // model's fields.
            mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of this binding that the view model property changed before the
        // rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration; an unknown slot is
        // ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFormatNotSupportedShown((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelFormatErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelPlayerShownField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFormatNotSupportedShown(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelFormatNotSupportedShown, int fieldId) {
        // fieldId 0 is the id an ObservableField reports when its value is set; any other id
        // returns false and leaves the flags untouched, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFormatErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelFormatErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayerShownField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPlayerShownField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a field that changes while the
            // views are updating sets fresh bits and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null text, margin 0, false flags) are what reach the views when the view
        // model or one of its fields is null.
        java.lang.String viewModelFormatErrorMessageGet = null;
        int viewModelDynamicBottomMarginGet = 0;
        com.elmevel.sony360ramobile.fragments.PlayerControlViewModel viewModel = mViewModel;
        boolean viewModelFormatNotSupportedShownGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelPlayerShownField = null;
        boolean viewModelPlayerShownFieldGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormatErrorMessage = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelFormatNotSupportedShown = null;

        // 0x3f covers flags 0 to 5, so no field is read when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is flag 0 plus flags 4 and 5. For example, a set on formatNotSupportedShown
            // sets 0x1; since 0x1 & 0x31 is nonzero this block runs, while 0x1 & 0x32, 0x34 and
            // 0x38 are all zero, so the other three blocks are skipped.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatNotSupportedShown
                        viewModelFormatNotSupportedShown = viewModel.getFormatNotSupportedShown();
                    }
                    // Moves slot 0's listener onto the field just read, dropping any listener on
                    // the previous field object; with null the slot watches nothing.
                    updateRegistration(0, viewModelFormatNotSupportedShown);


                    if (viewModelFormatNotSupportedShown != null) {
                        // read viewModel.formatNotSupportedShown.get()
                        viewModelFormatNotSupportedShownGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFormatNotSupportedShown.get());
                    }
            }
            // 0x32 is flag 1 plus flags 4 and 5.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatErrorMessage
                        viewModelFormatErrorMessage = viewModel.getFormatErrorMessage();
                    }
                    updateRegistration(1, viewModelFormatErrorMessage);


                    if (viewModelFormatErrorMessage != null) {
                        // read viewModel.formatErrorMessage.get()
                        viewModelFormatErrorMessageGet = viewModelFormatErrorMessage.get();
                    }
            }
            // 0x34 is flag 2 plus flags 4 and 5; a null Integer unboxes to a margin of 0.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dynamicBottomMargin
                        viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                    }
                    updateRegistration(2, viewModelDynamicBottomMargin);


                    if (viewModelDynamicBottomMargin != null) {
                        // read viewModel.dynamicBottomMargin.get()
                        viewModelDynamicBottomMarginGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDynamicBottomMargin.get());
                    }
            }
            // 0x38 is flag 3 plus flags 4 and 5.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.playerShownField
                        viewModelPlayerShownField = viewModel.getPlayerShownField();
                    }
                    updateRegistration(3, viewModelPlayerShownField);


                    if (viewModelPlayerShownField != null) {
                        // read viewModel.playerShownField.get()
                        viewModelPlayerShownFieldGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerShownField.get());
                    }
            }
        }
        // The view updates use the same masks as the reads above, so each view is touched only
        // when its own field, the view model or the whole binding was marked dirty.
        if ((dirtyFlags & 0x34L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.exoPlayerLiteContainer, viewModelDynamicBottomMarginGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Receives false when the view model or its playerShownField is null.
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.exoPlayerViewContainer, viewModelPlayerShownFieldGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.mboundView3, viewModelFormatNotSupportedShownGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The text is null when no view model or error message field is available.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelFormatErrorMessageGet);
        }
    }
    /**
     * The initial all-ones value is overwritten with 0x20 by the constructor's invalidateAll; the
     * meaning of each bit follows the mapping below.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.formatNotSupportedShown
        flag 1 (0x2L): viewModel.formatErrorMessage
        flag 2 (0x4L): viewModel.dynamicBottomMargin
        flag 3 (0x8L): viewModel.playerShownField
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
