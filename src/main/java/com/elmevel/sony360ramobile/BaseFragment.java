/*
 * Base for fragments whose layouts use data binding. onCreateView inflates layoutRes, sets
 * getViewModel as the binding variable getBindingVariable, and attaches the binding to the view
 * lifecycle. Subclasses put their Rx subscriptions into compositeDisposable, which is cleared when
 * the view is destroyed.
 */
package com.elmevel.sony360ramobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A fragment whose layout is a data-binding layout, bound to the view model that the subclass gives.
 */
public abstract class BaseFragment<T extends ViewDataBinding, V> extends Fragment {

    /**
     * clear rather than dispose is used on it, so the same container accepts new subscriptions
     * when the view is created again.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private T viewDataBinding;

    private View rootView;

    public abstract int getBindingVariable();

    public abstract V getViewModel();

    @LayoutRes
    public abstract int layoutRes();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to container
        // itself.
        viewDataBinding = DataBindingUtil.inflate(inflater, layoutRes(), container, false);
        viewDataBinding.setVariable(getBindingVariable(), getViewModel());
        // Using the view's lifecycle, not the fragment's, stops LiveData bound in the layout from
        // updating views after onDestroyView.
        viewDataBinding.setLifecycleOwner(getViewLifecycleOwner());
        rootView = viewDataBinding.getRoot();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }

    public T getViewDataBinding() {
        return viewDataBinding;
    }

    @Nullable
    public View getRootView() {
        return rootView;
    }

    /**
     * Subclasses may replace the root view; getRootView then returns the replacement, not the
     * inflated binding root.
     */
    public void setRootView(@Nullable View rootView) {
        this.rootView = rootView;
    }
}
