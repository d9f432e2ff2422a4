/*
 * Binds the settings fragment's views to an HPCSettingViewModel through Android data binding.
 * Setting a view model, or a change in one of its three observable fields, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views whose bits are set. Bits 0x1, 0x2 and 0x4 follow
 * accessibilityFlag, notificationsEnabled and dynamicBottomMargin, 0x8 follows the view model
 * itself, and 0x10 means refresh everything. The notifications switch is two-way: its inverse
 * listener writes user toggles back into notificationsEnabled, and four reusable click listeners
 * forward taps on text views to the view model.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    @Nullable
        private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views that no binding expression touches to slots 8 to 13 of the
        // bindings array, while slots 0 to 7 hold the tagged views. The constructor reads these
        // views back from the same slot numbers, so the two must agree.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.optimization_wrap_layout, 8);
        sViewsWithIds.put(R.id.optimize_layout, 9);
        sViewsWithIds.put(R.id.current_optimized_hs, 10);
        sViewsWithIds.put(R.id.logout_text_view, 11);
        sViewsWithIds.put(R.id.version_label, 12);
        sViewsWithIds.put(R.id.unsubscribe_view, 13);
    }
    // views
    @NonNull
        private final android.widget.FrameLayout mboundView0;
    @NonNull
        private final android.widget.LinearLayout mboundView1;
    @NonNull
        private final android.widget.ScrollView mboundView2;
    @NonNull
        private final android.widget.TextView mboundView4;
    @NonNull
        private final android.widget.TextView mboundView5;
    @NonNull
        private final android.widget.TextView mboundView6;
    @NonNull
        private final android.widget.TextView mboundView7;
    // listeners
    private OnClickListenerImpl mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener;
    /**
     * Each listener field is created once on first need and then reused on every rebind;
     * executeBindings only points it at the current view model.
     */
    private OnClickListenerImpl1 mViewModelOnLicenceInformationClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelOnSupportClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewModelOnEndUserLicenceClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener notificationsSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The switch calls this when its checked state changes, once executeBindings has attached
        // it under bit 0x10. It copies isChecked into viewModel.notificationsEnabled. The set then
        // fires onFieldChange with local id 1, so a rebind follows.
        @Override
        public void onChange() {
            // Inverse of viewModel.getNotificationsEnabled().get()
            //         is viewModel.getNotificationsEnabled().set((java.lang.Boolean) value)
            boolean settingsViewModelNotificationsEnabled = notificationsSwitch.isChecked();
            // viewModel
            com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel viewModel = mViewModel;
            // viewModel.getNotificationsEnabled() != null
            boolean viewModelNotificationsEnabledJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNotificationsEnabled()
            androidx.databinding.ObservableField<java.lang.Boolean> viewModelNotificationsEnabled = null;



            // Both null checks guard the write. With no view model bound, or a null field, the
            // switch still toggles on screen but the value is not stored anywhere.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNotificationsEnabled = viewModel.getNotificationsEnabled();

                viewModelNotificationsEnabledJavaLangObjectNull = (viewModelNotificationsEnabled) != (null);
                if (viewModelNotificationsEnabledJavaLangObjectNull) {




                    viewModelNotificationsEnabled.set(((java.lang.Boolean) (settingsViewModelNotificationsEnabled)));
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * 14 is the total number of view slots: the 8 tagged views plus the 6 ids listed in
     * sViewsWithIds.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of local observable fields, matching ids 0 to 2 used by
        // updateRegistration and onFieldChange. Slots 10, 11, 3, 8, 9, 13 and 12 fill the base
        // class's view fields in its parameter order; slot 3 is the notifications switch.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the layout tags that were used to find these views during mapping.
        this.notificationsSwitch.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ScrollView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Links the root view to this binding so a later lookup of the binding for that view finds
        // this instance.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x10 and schedules the first
        // executeBindings, which fills every view and attaches the switch listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough because every mask in executeBindings includes it.
                // Assigning instead of OR-ing drops finer bits, which 0x10 already covers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means some change has not yet reached the views through executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewModel variable, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id is rejected by returning false.
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel ViewModel) {
        // Null is accepted: executeBindings then uses the defaults 0 and false and clears the four
        // click listeners.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 makes the next pass re-read all three fields from the new model, re-register
            // their observers and rebind the click listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for
        // accessibilityFlag, 1 for notificationsEnabled, 2 for dynamicBottomMargin.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAccessibilityFlag((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelNotificationsEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAccessibilityFlag(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAccessibilityFlag, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableField reports when it is set. Other ids
        // return false, so no rebind is requested for them.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above, setting bit 0x2, which drives the switch's checked state.
     */
    private boolean onChangeViewModelNotificationsEnabled(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNotificationsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule again, setting bit 0x4, which drives the scroll view's bottom margin.
     */
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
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
        // Taking and zeroing the flags in one locked step means a change arriving during this pass
        // sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults for a null model or field: safeUnbox turns a null Integer into 0 and a null
        // Boolean into false.
        int viewModelAccessibilityFlagGet = 0;
        boolean viewModelNotificationsEnabledGet = false;
        int viewModelDynamicBottomMarginGet = 0;
        com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelAccessibilityFlag = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelNotificationsEnabled = null;
        OnClickListenerImpl viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelOnLicenceInformationClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 viewModelOnSupportClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 viewModelOnEndUserLicenceClickAndroidViewViewOnClickListener = null;

        // 0x1f is the union of all five bits; if none is set, no field is read.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is 0x10 | 0x8 | 0x1, so accessibilityFlag is re-read on a full refresh, a new
            // view model, or a change of that field alone.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.accessibilityFlag
                    viewModelAccessibilityFlag = viewModel.getAccessibilityFlag();
                }
                // Runs even when the field is null, which removes the observer from any field
                // registered in this slot before, so a replaced model no longer triggers rebinds.
                updateRegistration(0, viewModelAccessibilityFlag);

                // read viewModel.accessibilityFlag.get()
                viewModelAccessibilityFlagGet = ViewDataBinding.safeUnbox(viewModelAccessibilityFlag != null ? viewModelAccessibilityFlag.get() : null);
            }
            // 0x1a is 0x10 | 0x8 | 0x2; the same pattern for notificationsEnabled in slot 1.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.notificationsEnabled
                    viewModelNotificationsEnabled = viewModel.getNotificationsEnabled();
                }
                updateRegistration(1, viewModelNotificationsEnabled);

                // read viewModel.notificationsEnabled.get()
                viewModelNotificationsEnabledGet = ViewDataBinding.safeUnbox(viewModelNotificationsEnabled != null ? viewModelNotificationsEnabled.get() : null);
            }
            // 0x18 is 0x10 | 0x8: the listeners depend only on the model, not on any field. With a
            // null model the locals stay null, and the views' click listeners are cleared below.
            if ((dirtyFlags & 0x18L) != 0) {
                if (viewModel != null) {
                    // reuse the cached listeners, bound to the current view model
                    viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = (((mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    viewModelOnLicenceInformationClickAndroidViewViewOnClickListener = (((mViewModelOnLicenceInformationClickAndroidViewViewOnClickListener == null) ? (mViewModelOnLicenceInformationClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnLicenceInformationClickAndroidViewViewOnClickListener).setValue(viewModel));
                    viewModelOnSupportClickedAndroidViewViewOnClickListener = (((mViewModelOnSupportClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnSupportClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnSupportClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    viewModelOnEndUserLicenceClickAndroidViewViewOnClickListener = (((mViewModelOnEndUserLicenceClickAndroidViewViewOnClickListener == null) ? (mViewModelOnEndUserLicenceClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelOnEndUserLicenceClickAndroidViewViewOnClickListener).setValue(viewModel));
                }
            }
            // 0x1c is 0x10 | 0x8 | 0x4; the same pattern for dynamicBottomMargin in slot 2.
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.dynamicBottomMargin
                    viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                }
                updateRegistration(2, viewModelDynamicBottomMargin);

                // read viewModel.dynamicBottomMargin.get()
                viewModelDynamicBottomMarginGet = ViewDataBinding.safeUnbox(viewModelDynamicBottomMargin != null ? viewModelDynamicBottomMargin.get() : null);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // setImportantForAccessibility exists from API 16, so builds below that skip this
            // call.
            if (getBuildSdkInt() >= 16) {
                this.mboundView1.setImportantForAccessibility(viewModelAccessibilityFlagGet);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Support, licence information, end-user licence and privacy policy map to views 4, 5,
            // 6 and 7 in that order.
            this.mboundView4.setOnClickListener(viewModelOnSupportClickedAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewModelOnLicenceInformationClickAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(viewModelOnEndUserLicenceClickAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                // Passes the margin value to the project's dynamicBottomMargin adapter for the
                // scroll view; the value is 0 when the model or field is null.
                com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.mboundView2, viewModelDynamicBottomMarginGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Pushes the model value to the switch; the reverse direction goes through the inverse
            // listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.notificationsSwitch, viewModelNotificationsEnabledGet);
        }
        // Runs only on a full refresh, as from the constructor. Passing null for the plain
        // checked-change listener attaches only the inverse listener.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.notificationsSwitch, (CompoundButton.OnCheckedChangeListener)null, notificationsSwitchandroidCheckedAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value;
        /**
         * Stores the model and returns this listener, or null for a null model, so a null model
         * yields no listener. onClick calls the stored model directly.
         */
        public OnClickListenerImpl setValue(com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrivacyPolicyClicked(arg0); 
        }
    }
    /**
     * Same pattern as above, forwarding clicks to onLicenceInformationClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value;
        public OnClickListenerImpl1 setValue(com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLicenceInformationClick(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onSupportClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value;
        public OnClickListenerImpl2 setValue(com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSupportClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onEndUserLicenceClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value;
        public OnClickListenerImpl3 setValue(com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEndUserLicenceClick(arg0); 
        }
    }
}
