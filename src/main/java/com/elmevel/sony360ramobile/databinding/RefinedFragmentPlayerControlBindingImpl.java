/*
 * Keeps the player-control layout in step with a PlayerControlViewModel that exposes eight
 * observable fields: a bottom margin, four show/hide booleans and three strings. Each field has a
 * fixed local id from 0 to 7, and that id ties together its updateRegistration call, its case in
 * onFieldChange and its dirty bit (1 shifted left by the id). Field changes and setViewModel only
 * set bits and request a rebind. executeBindings then takes the bits, re-reads and re-registers
 * only the dirty fields, and writes text, visibility or margins. Bits 0x100 (new model) and 0x200
 * (invalidateAll) are in every section mask, so either one reruns all sections.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmevel.sony360ramobile.R;

public class RefinedFragmentPlayerControlBindingImpl extends RefinedFragmentPlayerControlBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the expanded container is found by id, in slot 9. Slots 0 to 8 come from binding
        // tags, so the array needs 10 slots.
        sViewsWithIds.put(R.id.exo_player_expanded_container, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * These unnamed views are kept only for binding: executeBindings sets the visibility of
     * mboundView4 and mboundView7 and the text of mboundView8.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    public RefinedFragmentPlayerControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RefinedFragmentPlayerControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable local fields, which matches local ids 0 to 7 in
        // onFieldChange.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[5]
            , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[9]
            , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[3]
            , (com.elmevel.sony360ramobile.fragments.SquarePlayerView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // Tags are cleared only on views reached through binding tags. exoPlayerExpandedContainer
        // is mapped by id in slot 9 and is not in this list.
        this.errorTitle.setTag(null);
        this.exoPlayerLiteContainer.setTag(null);
        this.exoPlayerLiveContainer.setTag(null);
        this.exoPlayerViewContainer.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.topBannerMessage.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so every bound view gets a value, or its null or false
        // default, before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 9 (0x200) stands for a full refresh. It is inside 0x3ff and inside every
                // 0x3xx section mask, so all eight sections rerun. Assigning also clears bits
                // already set.
                mDirtyFlags = 0x200L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted. Any other id returns false.
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.fragments.PlayerControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elmevel.sony360ramobile.fragments.PlayerControlViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 (0x100) is part of all eight section masks, so a new model causes every field
            // to be read and re-registered against it.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case must use the same local id that executeBindings passes to updateRegistration
        // for that field, or the wrong dirty bit is set. Ids outside 0 to 7 return false and
        // request no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelPlayerShownField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelFormatNotSupportedShown((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelFormatErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTopBannerErrorTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelTopBannerErrorTitleHidden((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelNetworkNotAvailableShown((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelTopBannerErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
        // An ObservableField reports a new value with field id 0. Each of the eight handlers sets
        // bit 1 shifted left by its local id (here 0x1) and returns true to ask for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayerShownField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPlayerShownField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFormatNotSupportedShown(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelFormatNotSupportedShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFormatErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelFormatErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopBannerErrorTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTopBannerErrorTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopBannerErrorTitleHidden(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelTopBannerErrorTitleHidden, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNetworkNotAvailableShown(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNetworkNotAvailableShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopBannerErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelTopBannerErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFormatErrorMessageGet = null;
        com.elmevel.sony360ramobile.fragments.PlayerControlViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelPlayerShownField = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelFormatNotSupportedShown = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormatErrorMessage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTopBannerErrorTitle = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelTopBannerErrorTitleHidden = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelNetworkNotAvailableShown = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTopBannerErrorMessage = null;
        int viewModelDynamicBottomMarginGet = 0;
        java.lang.String viewModelTopBannerErrorTitleGet = null;
        java.lang.String viewModelTopBannerErrorMessageGet = null;
        boolean viewModelTopBannerErrorTitleHiddenGet = false;
        boolean viewModelPlayerShownFieldGet = false;
        boolean viewModelNetworkNotAvailableShownGet = false;
        boolean viewModelFormatNotSupportedShownGet = false;

        // 0x3ff covers all ten bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each section mask is one field bit plus 0x300. For example, when topBannerErrorTitle
            // changes, onFieldChange(4, field, 0) sets 0x10. Only the sections tested against
            // 0x310 then run: they read the title and then set the text of errorTitle, and no
            // other view is touched.
            if ((dirtyFlags & 0x301L) != 0) {

                if (viewModel != null) {
                    // read viewModel.dynamicBottomMargin
                    viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                }
                // The field is registered even when null, which drops the listener that a previous
                // model's field held in slot 0.
                updateRegistration(0, viewModelDynamicBottomMargin);

                // read viewModel.dynamicBottomMargin.get()
                viewModelDynamicBottomMarginGet = safeUnbox(viewModelDynamicBottomMargin != null ? viewModelDynamicBottomMargin.get() : null);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.playerShownField
                        viewModelPlayerShownField = viewModel.getPlayerShownField();
                    }
                    updateRegistration(1, viewModelPlayerShownField);

                        // read viewModel.playerShownField.get()
                        viewModelPlayerShownFieldGet = safeUnbox(viewModelPlayerShownField != null ? viewModelPlayerShownField.get() : null);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatNotSupportedShown
                        viewModelFormatNotSupportedShown = viewModel.getFormatNotSupportedShown();
                    }
                    updateRegistration(2, viewModelFormatNotSupportedShown);

                        // read viewModel.formatNotSupportedShown.get()
                        viewModelFormatNotSupportedShownGet = safeUnbox(viewModelFormatNotSupportedShown != null ? viewModelFormatNotSupportedShown.get() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formatErrorMessage
                        viewModelFormatErrorMessage = viewModel.getFormatErrorMessage();
                    }
                    updateRegistration(3, viewModelFormatErrorMessage);

                    // String values are passed on as read, so a missing model or a null value
                    // sends null to setText.
                    if (viewModelFormatErrorMessage != null) {
                        viewModelFormatErrorMessageGet = viewModelFormatErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topBannerErrorTitle
                        viewModelTopBannerErrorTitle = viewModel.getTopBannerErrorTitle();
                    }
                    updateRegistration(4, viewModelTopBannerErrorTitle);

                    if (viewModelTopBannerErrorTitle != null) {
                        viewModelTopBannerErrorTitleGet = viewModelTopBannerErrorTitle.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topBannerErrorTitleHidden
                        viewModelTopBannerErrorTitleHidden = viewModel.getTopBannerErrorTitleHidden();
                    }
                    updateRegistration(5, viewModelTopBannerErrorTitleHidden);

                    viewModelTopBannerErrorTitleHiddenGet = safeUnbox(viewModelTopBannerErrorTitleHidden != null ? viewModelTopBannerErrorTitleHidden.get() : null);
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.networkNotAvailableShown
                        viewModelNetworkNotAvailableShown = viewModel.getNetworkNotAvailableShown();
                    }
                    updateRegistration(6, viewModelNetworkNotAvailableShown);

                    viewModelNetworkNotAvailableShownGet = safeUnbox(viewModelNetworkNotAvailableShown != null ? viewModelNetworkNotAvailableShown.get() : null);
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topBannerErrorMessage
                        viewModelTopBannerErrorMessage = viewModel.getTopBannerErrorMessage();
                    }
                    updateRegistration(7, viewModelTopBannerErrorMessage);

                    if (viewModelTopBannerErrorMessage != null) {
                        viewModelTopBannerErrorMessageGet = viewModelTopBannerErrorMessage.get();
                    }
            }
        }

        // All writes come after all reads. errorTitle is written by two separate sections: its
        // text follows bit 0x10 and its visibility follows bit 0x20, so a change to one does not
        // redo the other.
        if ((dirtyFlags & 0x310L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorTitle, viewModelTopBannerErrorTitleGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topBannerMessage, viewModelTopBannerErrorMessageGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // the title is shown unless it is flagged hidden
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.errorTitle, !viewModelTopBannerErrorTitleHiddenGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.exoPlayerViewContainer, viewModelPlayerShownFieldGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The lite and live containers both take the same margin from the single
            // dynamicBottomMargin value.
            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.exoPlayerLiteContainer, viewModelDynamicBottomMarginGet);
            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.exoPlayerLiveContainer, viewModelDynamicBottomMarginGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // The text of mboundView8 follows formatErrorMessage through bit 0x8.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelFormatErrorMessageGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // mboundView4 depends only on networkNotAvailableShown, and mboundView7 depends only
            // on formatNotSupportedShown.
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.mboundView4, viewModelNetworkNotAvailableShownGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.mboundView7, viewModelFormatNotSupportedShownGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dynamicBottomMargin
        flag 1 (0x2L): viewModel.playerShownField
        flag 2 (0x4L): viewModel.formatNotSupportedShown
        flag 3 (0x8L): viewModel.formatErrorMessage
        flag 4 (0x10L): viewModel.topBannerErrorTitle
        flag 5 (0x20L): viewModel.topBannerErrorTitleHidden
        flag 6 (0x40L): viewModel.networkNotAvailableShown
        flag 7 (0x80L): viewModel.topBannerErrorMessage
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
