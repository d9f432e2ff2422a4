/*
 * Binds a show-details layout to a ShowDetailsViewModel whose one observable value,
 * dynamicBottomMargin, sets the bottom margin of the plain View in binding slot 2. The constructor
 * maps the layout's views into a 21-slot array, hands eighteen of them to the superclass, keeps
 * three itself, and marks everything dirty. setViewModel and changes to the observed field only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * re-registers the listener on the current field and applies the margin.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmevel.sony360ramobile.R;

public class FragmentShowDetailsBindingImpl extends FragmentShowDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 are not listed because
        // those views are found through their binding tags, so the slots in use run from 0 to 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_content, 3);
        sViewsWithIds.put(R.id.image_view, 4);
        sViewsWithIds.put(R.id.show_play_icon, 5);
        sViewsWithIds.put(R.id.live_show_title, 6);
        sViewsWithIds.put(R.id.artist_name, 7);
        sViewsWithIds.put(R.id.comments_off_view, 8);
        sViewsWithIds.put(R.id.chat_main_wrapper, 9);
        sViewsWithIds.put(R.id.chat_close_button, 10);
        sViewsWithIds.put(R.id.chat_list_view, 11);
        sViewsWithIds.put(R.id.message_loading_view, 12);
        sViewsWithIds.put(R.id.chat_arrow_down, 13);
        sViewsWithIds.put(R.id.bottom_view, 14);
        sViewsWithIds.put(R.id.send_message_layout, 15);
        sViewsWithIds.put(R.id.chat_logo_nickname, 16);
        sViewsWithIds.put(R.id.chat_logo_image, 17);
        sViewsWithIds.put(R.id.chat_message_view, 18);
        sViewsWithIds.put(R.id.sending_progress, 19);
        sViewsWithIds.put(R.id.send_message_button, 20);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * This is the only view this class writes to; executeBindings sets its bottom margin.
     */
    @NonNull
    private final android.view.View mboundView2;

    public FragmentShowDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 21 is one more than the highest slot used (20), so mapBindings has
        // room for every mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentShowDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields this binding can listen to, which matches
        // the single registration slot 0 used in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[18]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ProgressBar) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // This first full pass applies the margin, which is 0 with no model, before any view model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 has no source of its own, but it lies inside the 0x7 mask in
                // executeBindings, so it forces every binding to run. Assigning instead of OR-ing
                // also drops any bits already set.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted. Any other id returns false so the caller can
        // tell the value was not taken.
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks a new view model. Under the 0x7 mask it reruns the read of
            // dynamicBottomMargin, so the listener moves to the new model's field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 must stay the same as the slot passed to updateRegistration for
                // dynamicBottomMargin.
                return onChangeViewModelDynamicBottomMargin((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDynamicBottomMargin(androidx.databinding.ObservableField<java.lang.Integer> ViewModelDynamicBottomMargin, int fieldId) {
        // An ObservableField reports a new value with field id 0. Any other id leaves the flags
        // alone and returns false, so no rebind follows.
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
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a change that lands during
            // this pass sets a fresh bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Integer> viewModelDynamicBottomMargin = null;
        int viewModelDynamicBottomMarginGet = 0;
        com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.dynamicBottomMargin
                    viewModelDynamicBottomMargin = viewModel.getDynamicBottomMargin();
                }
                // This runs even with null, because registering null on slot 0 drops the listener
                // left on a previous model's field.
                updateRegistration(0, viewModelDynamicBottomMargin);

                if (viewModelDynamicBottomMargin != null) {
                    // read viewModel.dynamicBottomMargin.get()
                    viewModelDynamicBottomMarginGet = safeUnbox(viewModelDynamicBottomMargin.get());
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.mboundView2, viewModelDynamicBottomMarginGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dynamicBottomMargin
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
