/*
 * Concrete binding for the main tabs layout that keeps one value in step with the model: the view
 * model's accessibilityFlag integer is applied as the tabs' importantForAccessibility setting.
 * setViewModel, invalidateAll and the field-change callback set bits in mDirtyFlags.
 * executeBindings then takes and clears those bits, re-reads the flag and pushes it to the tabs.
 * The constructor's invalidateAll makes sure the first pass runs.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;

public class FragmentMainTabsBindingImpl extends FragmentMainTabsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        // Only the view pager is found by resource id, into slot 2; the root and the tabs come
        // from their binding tags into slots 0 and 1.
        sViewsWithIds.put(R.id.viewPager, 2);
    }

    private final android.widget.FrameLayout rootLayout;
    /**
     * Bits: 0x1 is accessibilityFlag, 0x2 is viewModel and 0x4 is a full refresh. Starting at -1
     * keeps hasPendingBindings true until the constructor sets 0x4.
     */
    private long mDirtyFlags = -1L;

    
    public FragmentMainTabsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentMainTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the single observable field, accessibilityFlag, that this binding listens to.
        super(bindingComponent, root, 1
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabs.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.fragments.MainTabsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.fragments.MainTabsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Any new model, including null, causes the flag to be re-read, because 0x2 lies
            // within the 0x7 mask.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAccessibilityFlag((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAccessibilityFlag(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAccessibilityFlag, int fieldId) {
        // fieldId 0 is the whole-value change reported when the ObservableField is set; other ids
        // are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, so changes made during the pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelAccessibilityFlagGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelAccessibilityFlag = null;
        com.elmevel.sony360ramobile.fragments.MainTabsViewModel viewModel = mViewModel;
        java.lang.Integer viewModelAccessibilityFlagGetInt = null;

        // All three bits share the mask 0x7, so any change re-reads the flag. Example: with a null
        // model or a null value, safeUnbox yields 0, which is
        // View.IMPORTANT_FOR_ACCESSIBILITY_AUTO.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.accessibilityFlag
                    viewModelAccessibilityFlag = viewModel.getAccessibilityFlag();
                }
                // Registers even a null field, so the listener on a previous model's field is
                // dropped.
                updateRegistration(0, viewModelAccessibilityFlag);


                if (viewModelAccessibilityFlag != null) {
                    // read viewModel.accessibilityFlag.get()
                    viewModelAccessibilityFlagGetInt = viewModelAccessibilityFlag.get();
                }


                // read safeUnbox(viewModel.accessibilityFlag.get())
                viewModelAccessibilityFlagGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAccessibilityFlagGetInt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // setImportantForAccessibility exists from API 16 on, so older devices skip the call.
            if (getBuildSdkInt() >= 16) { tabs.setImportantForAccessibility(viewModelAccessibilityFlagGet); }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.accessibilityFlag
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
