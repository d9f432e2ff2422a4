/*
 * Binds the initial screen layout (a scroll view root holding a video pager, a log-in button and
 * two text views) to an InitialScreenViewModel without drawing any value from it. The constructor
 * maps the views into slots, hands them to the parent and then marks the binding dirty.
 * executeBindings only clears that dirty state, so hasPendingBindings turns false after the first
 * pass and turns true again only after invalidateAll.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmevel.sony360ramobile.R;

public class FragmentInitialScreenBindingImpl extends FragmentInitialScreenBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each ID gets a fixed slot in the array that mapBindings returns; slot 0 is kept for the
        // scroll view root, which is why the count passed below is 5.
        sViewsWithIds.put(R.id.videos_viewpager, 1);
        sViewsWithIds.put(R.id.log_in_button, 2);
        sViewsWithIds.put(R.id.create_an_account, 3);
        sViewsWithIds.put(R.id.user_guide, 4);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentInitialScreenBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInitialScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable field is ever registered, which matches
        // onFieldChange always returning false; the slots are reordered here to match the parent's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single nonzero flag so hasPendingBindings reports true until
                // executeBindings runs.
                mDirtyFlags = 0x2L;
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
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreenViewModel ViewModel) {
        // The value is only stored: no dirty flag is set and no rebind is requested, since
        // executeBindings reads nothing from the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from the view model; only the dirty state is cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it before any
     * binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
