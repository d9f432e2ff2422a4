/*
 * Binds two observable fields of a QRScanViewModel to the QR fragment layout: errorDisplayed sets
 * the visibility of one frame and dynamicBottomMargin sets the bottom margin of another.
 * setViewModel and the change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits, re-reads and re-registers only the flagged
 * fields, and updates the matching views. The six id-located views are only passed to the base
 * class and are never updated here.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;

public class FragmentQrBindingImpl extends FragmentQrBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the id-only views slots 4 to 9, after the tagged containers at 0 to 3. mapBindings
        // is sized 10, so the casts in the constructor must match these indexes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logo_scan_layout, 4);
        sViewsWithIds.put(R.id.squareOverlay, 5);
        sViewsWithIds.put(R.id.camera_preview, 6);
        sViewsWithIds.put(R.id.dashed, 7);
        sViewsWithIds.put(R.id.progress_view, 8);
        sViewsWithIds.put(R.id.text_scan_description, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    /**
     * Bit 0x1 is errorDisplayed, 0x2 dynamicBottomMargin, 0x4 the view model and 0x8 a full
     * refresh; the field starts at -1 and is always used under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public FragmentQrBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentQrBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, registered at indexes 0 and 1 in
        // executeBindings.
        super(bindingComponent, root, 2
              , (androidx.camera.view.PreviewView) bindings[6]
              , (com.elmevel.sony360ramobile.qr.camera.CustomTextView) bindings[7]
              , (android.view.View) bindings[4]
              , (android.widget.FrameLayout) bindings[8]
              , (com.elmevel.sony360ramobile.qr.camera.OverlayView) bindings[5]
              , (android.widget.TextView) bindings[9]
              );
        // mboundView0 and mboundView3 only have their tags cleared; no binding ever writes to
        // them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks 0xd and 0xe, so the next pass refreshes both views.
                mDirtyFlags = 0x8L;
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
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.qr.QRScanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.qr.QRScanViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new or null view model re-reads both fields and
            // moves both listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The index matches updateRegistration: 0 is errorDisplayed and 1 is dynamicBottomMargin;
        // any other index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelErrorDisplayed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelErrorDisplayed(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelErrorDisplayed, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, the whole-value change from ObservableField.set, marks the field
            // dirty and returns true so that a rebind is scheduled.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits together, so a change made during this pass sets a new bit
            // and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elmevel.sony360ramobile.qr.QRScanViewModel viewModel = mViewModel;
        int viewModelDynamicBottomMarginGet = 0;
        boolean viewModelErrorDisplayedGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelErrorDisplayed = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x8, 0x4 and 0x1 combined. When only errorDisplayed changes, dirtyFlags is
            // 0x1, so only this read and the goneUnless call run, and the margin is left
            // untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorDisplayed
                        viewModelErrorDisplayed = viewModel.getErrorDisplayed();
                    }
                    // With no view model, slot 0 is cleared and safeUnbox turns null into false,
                    // so mboundView2 is hidden.
                    updateRegistration(0, viewModelErrorDisplayed);


                    // read viewModel.errorDisplayed.get()
                    viewModelErrorDisplayedGet = ViewDataBinding.safeUnbox(viewModelErrorDisplayed != null ? viewModelErrorDisplayed.get() : null);
            }
            // 0xe is 0x8, 0x4 and 0x2 combined; a missing field or value unboxes to a margin of 0.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dynamicBottomMargin
                        viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                    }
                    updateRegistration(1, viewModelDynamicBottomMargin);


                    // read viewModel.dynamicBottomMargin.get()
                    viewModelDynamicBottomMarginGet = ViewDataBinding.safeUnbox(viewModelDynamicBottomMargin != null ? viewModelDynamicBottomMargin.get() : null);
            }
        }
        // Each view write reuses the mask of its read, so mboundView1 changes only when its margin
        // source could have changed.
        if ((dirtyFlags & 0xeL) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.mboundView1, viewModelDynamicBottomMarginGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.mboundView2, viewModelErrorDisplayedGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.errorDisplayed
        flag 1 (0x2L): viewModel.dynamicBottomMargin
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
