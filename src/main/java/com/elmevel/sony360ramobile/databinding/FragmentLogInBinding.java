/*
 * Declares the base binding for the log-in layout, exposing the account-creation, error,
 * forgot-password, title and welcome text views plus the log-in button as fields. It also holds
 * the LogInViewModel that a concrete subclass applies. The static inflate and bind overloads all
 * target the fragment_log_in layout, the ones without a component use the default binding
 * component, and each returns its result typed as this class.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel;

public abstract class FragmentLogInBinding extends ViewDataBinding {
    @NonNull
    public final TextView createAnAccount;
    @NonNull
    public final TextView errorTextView;
    @NonNull
    public final TextView forgotPasswordLabel;
    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final TextView loginTextTitle;
    @NonNull
    public final TextView loginWelcomeText;
    /**
     * Returned by getViewModel; the abstract setViewModel decides whether assigning it marks the
     * binding dirty.
     */
    @Bindable
    protected LogInViewModel mViewModel;
    /**
     * The views arrive already resolved from the layout, in alphabetical order of their field
     * names, and are stored as given.
     */
    protected FragmentLogInBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView createAnAccount, TextView errorTextView, TextView forgotPasswordLabel,
        AppCompatButton loginButton, TextView loginTextTitle, TextView loginWelcomeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createAnAccount = createAnAccount;
        this.errorTextView = errorTextView;
        this.forgotPasswordLabel = forgotPasswordLabel;
        this.loginButton = loginButton;
        this.loginTextTitle = loginTextTitle;
        this.loginWelcomeText = loginWelcomeText;
    }
    public abstract void setViewModel(@Nullable LogInViewModel viewModel);
    @Nullable
    public LogInViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root and attachToRoot pass straight through to
        // inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLogInBinding>inflateInternal(inflater, R.layout.fragment_log_in, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLogInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must place the returned root
        // view.
        return ViewDataBinding.<FragmentLogInBinding>inflateInternal(inflater, R.layout.fragment_log_in, null, false, component);
    }
    @NonNull
    public static FragmentLogInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentLogInBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from fragment_log_in instead of inflating a new one; the
        // cast expects the binding made for that layout to be of this type.
        return (FragmentLogInBinding)bind(component, view, R.layout.fragment_log_in);
    }
}
