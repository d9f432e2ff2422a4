/*
 * Binds an AlbumDetailsViewModel to the album details layout. The view model's accessibility flag
 * becomes the importantForAccessibility value of both LinearLayouts, and its bottom-margin and
 * no-data fields drive the trackList view. Setting the view model, or a change to any of its three
 * registered ObservableFields, sets a bit in mDirtyFlags and leads to a rebind. executeBindings
 * then takes and clears those bits under the lock and re-reads only the fields whose bit, the view
 * model bit or the invalidate-all bit is set. It re-registers listeners on what it read and pushes
 * the values to the views.
 */
package com.elmevel.sony360ramobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;

public class FragmentAlbumDetailsBindingImpl extends FragmentAlbumDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have an id but no binding expression are collected by id into the bindings
        // array; slot 3 becomes the ImageView handed to the superclass.
        sViewsWithIds.put(R.id.toolbar_image, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentAlbumDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array: slots 0 and 1 are the two LinearLayouts, slot 2 the
        // RecyclerView and slot 3 the toolbar image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAlbumDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots, matching the registration ids 0, 1 and 2
        // used in executeBindings and dispatched in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared once each view has been captured, so the views keep no leftover layout
        // tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.trackList.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first executeBindings apply every value, even
        // before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, which every group mask (0x19, 0x1a, 0x1c) contains, so a full
                // invalidate re-reads all three fields.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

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
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.albumDetails.AlbumDetailsViewModel) variable);
        }
        else {
            // Unknown ids return false so the caller knows this binding did not take the variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elmevel.sony360ramobile.albumDetails.AlbumDetailsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 3 (0x8) is also in all three masks, so swapping the view model re-reads and
            // re-registers every field.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; an unknown slot returns false and
        // schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAccessibilityFlag((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelDisplayNoDataField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAccessibilityFlag(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAccessibilityFlag, int fieldId) {
        // ObservableField reports a set with fieldId 0; returning true marks the change as
        // relevant so a rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayNoDataField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelDisplayNoDataField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelDynamicBottomMarginInt = 0;
        boolean viewModelDisplayNoDataFieldViewModelGoneUnlessTrueViewModelGoneUnlessFalse = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelAccessibilityFlag = null;
        com.elmevel.sony360ramobile.albumDetails.AlbumDetailsViewModel viewModel = mViewModel;
        int viewModelAccessibilityFlagInt = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelDisplayNoDataField = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        boolean viewModelDisplayNoDataFieldViewModelGoneUnlessTrue = false;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a change arriving during this
            // pass sets fresh bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is flags 0, 3 and 4: the accessibility field itself changed, the view model
            // changed, or everything was invalidated.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.accessibilityFlag
                        viewModelAccessibilityFlag = viewModel.getAccessibilityFlag();
                    }
                    // Registering null when the view model is null drops the listener from the old
                    // field.
                    updateRegistration(0, viewModelAccessibilityFlag);


                    // safeUnbox turns a null Integer into 0, so a missing field or value yields an
                    // accessibility value of 0.
                    if (viewModelAccessibilityFlag != null) {
                        // read viewModel.accessibilityFlag.get()
                        viewModelAccessibilityFlagInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAccessibilityFlag.get());
                    }
            }
            // 0x1a is flags 1, 3 and 4, covering the bottom-margin field.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dynamicBottomMargin
                        viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                    }
                    updateRegistration(1, viewModelDynamicBottomMargin);


                    if (viewModelDynamicBottomMargin != null) {
                        // read viewModel.dynamicBottomMargin.get()
                        viewModelDynamicBottomMarginInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDynamicBottomMargin.get());
                    }
            }
            // 0x1c is flags 2, 3 and 4; for example, setting displayNoDataField to true sets 0x4,
            // this branch reads true and false is passed to goneUnless.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayNoDataField
                        viewModelDisplayNoDataField = viewModel.getDisplayNoDataField();
                    }
                    updateRegistration(2, viewModelDisplayNoDataField);


                    // A null field or a null Boolean leaves false here, so its negation passes
                    // true to goneUnless.
                    if (viewModelDisplayNoDataField != null) {
                        // read viewModel.displayNoDataField.get()
                        viewModelDisplayNoDataFieldViewModelGoneUnlessTrue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayNoDataField.get());
                    }

                    // read !viewModel.displayNoDataField.get()
                    viewModelDisplayNoDataFieldViewModelGoneUnlessTrueViewModelGoneUnlessFalse = !viewModelDisplayNoDataFieldViewModelGoneUnlessTrue;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                // setImportantForAccessibility exists only from API 16, so older devices skip it
                // and keep the layout's value.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    this.mboundView0.setImportantForAccessibility(viewModelAccessibilityFlagInt);
                    this.mboundView1.setImportantForAccessibility(viewModelAccessibilityFlagInt);
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.trackList, viewModelDynamicBottomMarginInt);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.trackList, viewModelDisplayNoDataFieldViewModelGoneUnlessTrueViewModelGoneUnlessFalse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.accessibilityFlag
        flag 1 (0x2L): viewModel.dynamicBottomMargin
        flag 2 (0x4L): viewModel.displayNoDataField
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag mapping end*/
}
