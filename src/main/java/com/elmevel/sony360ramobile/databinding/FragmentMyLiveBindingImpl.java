/*
 * Keeps the My Live list's bottom margin in step with the view model's dynamicBottomMargin field.
 * Changes are recorded as bits in mDirtyFlags: 0x1 for the margin field, 0x2 for a new view model
 * and 0x4 for a full invalidate. executeBindings takes and clears those bits under the lock, then
 * pushes the current value to the list. setViewModel and invalidateAll request a rebind, so that
 * work runs later in executeBindings.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

/** Binds the My Live list's bottom margin (kept free for the player) to viewModel.dynamicBottomMargin. */
public class FragmentMyLiveBindingImpl extends FragmentMyLiveBinding {

    /**
     * Starts with every bit set, so the binding counts as pending until its first run.
     */
    private long mDirtyFlags = -1L;

    public FragmentMyLiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FragmentMyLiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mapBindings found two views: index 0 is the swipe layout and index 1 is the list.
        super(bindingComponent, root, 1,
            (androidx.recyclerview.widget.RecyclerView) bindings[1],
            (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]);
        this.albumsListView.setTag(null);
        this.pullToRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != com.elmevel.sony360ramobile.BR.viewModel) return false;
        setViewModel((com.elmevel.sony360ramobile.viewmodels.MyLiveViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.viewmodels.MyLiveViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.elmevel.sony360ramobile.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the margin field, reporting a whole-object change (fieldId 0) sets
        // bit 0x1; returning true reports the change as handled.
        if (localFieldId != 0 || fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x7L) == 0) return;
        ObservableField<Integer> margin = mViewModel != null ? mViewModel.getDynamicBottomMargin() : null;
        // Moves the watch to the current margin field, so a new view model's field is observed
        // instead of the old one.
        updateRegistration(0, margin);
        // safeUnbox turns a missing view model or a null value into 0, so 0 is passed for the
        // list.
        com.elmevel.sony360ramobile.BindingAdaptersKt.dynamicBottomMargin(this.albumsListView, safeUnbox(margin != null ? margin.get() : null));
    }
}
