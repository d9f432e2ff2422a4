/*
 * Connects the login layout's views to a LogInViewModel in both directions. Six observable fields
 * on the model are pushed into the views: the network-error flag, button visibility, password
 * visibility, email, password and error message. Text typed into the email and password inputs is
 * written back into the model's email and password fields. Changes are tracked as bits in
 * mDirtyFlags: setViewModel, invalidateAll and the per-field change callbacks set bits, and
 * executeBindings later takes and clears them, re-reads only the model fields whose bits are set
 * and updates only the views that depend on them. The constructor must end with invalidateAll so
 * that the first pass reads every field and attaches the text watchers, which are installed only
 * on a full-refresh pass.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel;

/**
 * Concrete binding for the login layout. The base class receives six views in its constructor and
 * holds the shared view fields, such as errorTextView and loginButton, along with the mViewModel
 * field read here.
 */
public class FragmentLogInBindingImpl extends FragmentLogInBinding {

    /**
     * The layout has no included sub-layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Maps the resource ids of four views that have no binding expression to slots 7 to 10 of
        // the bindings array, so mapBindings can find them by id; slots 0 to 6 hold the views
        // found through their binding tags, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_text_title, 7);
        sViewsWithIds.put(R.id.login_welcome_text, 8);
        sViewsWithIds.put(R.id.forgot_password_label, 9);
        sViewsWithIds.put(R.id.create_an_account, 10);
    }

    /**
     * Views that are driven by expressions but not exposed through the base class; each is taken
     * from a fixed slot of the bindings array in the constructor.
     */
    private final LinearLayout rootLayout;

    private final TextInputEditText emailInput;

    private final TextInputEditText passwordInput;

    private final ProgressBar loginProgress;

    private final LinearLayout networkErrorContainer;
    /**
     * Two-way path for the email input: when its text changes, this copies the current text into
     * viewModel.getEmailField(), and does nothing if either the model or that field is null.
     * Setting the field fires onChangeViewModelEmailField, which marks bit 0x8 and schedules a
     * pass that writes the text back into the same input.
     */
    private InverseBindingListener emailInputChanged = new InverseBindingListener() {

        @Override
        public void onChange() {

            String emailInputTextString = TextViewBindingAdapter.getTextString(emailInput);

            // Reads mViewModel once, so the null check and the later use see the same reference
            // even if setViewModel runs in between.
            LogInViewModel viewModel = mViewModel;

            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                androidx.databinding.ObservableField<java.lang.String> emailFieldGet = viewModel.getEmailField();

                boolean emailFieldJavaLangObjectNull = false;

                emailFieldJavaLangObjectNull = (emailFieldGet) != (null);
                if (emailFieldJavaLangObjectNull) {




                    emailFieldGet.set(((java.lang.String) (emailInputTextString)));
                }
            }
        }
    };

    /**
     * Same as emailInputChanged, but for the password input and getPasswordField; a set here marks
     * bit 0x20 through onChangeViewModelPasswordField.
     */
    private InverseBindingListener passwordInputChanged = new InverseBindingListener() {

        @Override
        public void onChange() {

            String passwordInputTextString = TextViewBindingAdapter.getTextString(passwordInput);

            LogInViewModel viewModel = mViewModel;

            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                androidx.databinding.ObservableField<java.lang.String> passwordFieldGet = viewModel.getPasswordField();

                boolean passwordFieldJavaLangObjectNull = false;

                passwordFieldJavaLangObjectNull = (passwordFieldGet) != (null);
                if (passwordFieldJavaLangObjectNull) {




                    passwordFieldGet.set(((java.lang.String) (passwordInputTextString)));
                }
            }
        }
    };
    /**
     * Bit set of pending work, laid out in the flag mapping at the end of the class: bits 0x1 to
     * 0x20 are the six model fields, 0x40 is the model itself and 0x80 is a full refresh. It
     * starts at -1, with all bits set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    
    /**
     * Public entry point: mapBindings walks the root's view tree and fills an 11-slot array, which
     * the private constructor then unpacks by fixed index.
     */
    public FragmentLogInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLogInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable fields this binding can listen to, matching slots 0 to
        // 5 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that mapBindings used to find each bound view, so the views no longer
        // carry them.
        this.errorTextView.setTag(null);
        this.loginButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emailInput = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.emailInput.setTag(null);
        this.passwordInput = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.passwordInput.setTag(null);
        this.loginProgress = (android.widget.ProgressBar) bindings[4];
        this.loginProgress.setTag(null);
        this.networkErrorContainer = (android.widget.LinearLayout) bindings[6];
        this.networkErrorContainer.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Forces the first full pass; without it, the views would show no model data and the text
        // watchers would never be attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 is part of every mask checked in executeBindings,
                // so this bit alone makes every field be re-read and every view updated.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the view model's, telling the caller that the
        // variable does not belong to this layout; for id 1, an object of the wrong type fails
        // with a ClassCastException at the cast.
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel ViewModel) {
        // The field is written before bit 0x40 is set, so the pass triggered by that bit reads the
        // new model. Because every mask in executeBindings includes 0x40, a new model, including
        // null, causes all six of its fields to be re-read and re-registered.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot given to updateRegistration in executeBindings: 0 network error,
        // 1 button visibility, 2 password visibility, 3 email, 4 error message, 5 password. Each
        // handler returns true only when it marked a bit, and the base class uses that result to
        // decide whether to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDisplayNetworkError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsButtonVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelShowPasswordField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelEmailField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelPasswordField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-value change that an ObservableField reports when it is set; any
     * other id is ignored. This marks bit 0x1, so the next pass re-reads only the network-error
     * flag and refreshes networkErrorContainer.
     */
    private boolean onChangeViewModelDisplayNetworkError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelDisplayNetworkError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern with bit 0x2: re-reads button visibility and refreshes both loginButton and
     * loginProgress.
     */
    private boolean onChangeViewModelIsButtonVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4: refreshes the password-visibility setting on the password input.
     */
    private boolean onChangeViewModelShowPasswordField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelShowPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8: rewrites the email input's text.
     */
    private boolean onChangeViewModelEmailField(androidx.databinding.ObservableField<java.lang.String> ViewModelEmailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10: rewrites errorTextView.
     */
    private boolean onChangeViewModelErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20: rewrites the password input's text.
     */
    private boolean onChangeViewModelPasswordField(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so a change that arrives while views
        // are being updated sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fallbacks used when the model or a field is absent: false for flags and null for
        // strings.
        boolean viewModelIsButtonVisibleGet = false;
        boolean viewModelShowPasswordFieldGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelErrorMessage = null;
        java.lang.String viewModelEmailFieldGet = null;
        java.lang.String viewModelPasswordFieldGet = null;
        java.lang.String viewModelErrorMessageGet = null;
        boolean viewModelDisplayNetworkErrorGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelDisplayNetworkError = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEmailField = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsButtonVisible = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelShowPasswordField = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPasswordField = null;
        com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel viewModel = mViewModel;
        boolean notViewModelIsButtonVisibleGet = false;

        // 0xff covers all eight bits, so no field is read when nothing is pending.
        if ((dirtyFlags & 0xffL) != 0) {


            // Each mask is one field bit plus 0x40 and 0x80, so a field is read when it changed,
            // when the model was replaced, or on a full refresh. Example: with only 0x20 pending,
            // 0xc1 & 0x20 is 0 and this block is skipped, while 0xe0 & 0x20 is nonzero, so only
            // the password field is read.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayNetworkError
                        viewModelDisplayNetworkError = viewModel.getDisplayNetworkError();
                    }
                    // Called even when the model is null: registering null for slot 0 drops the
                    // listener on any earlier field, while a non-null field gets a listener that
                    // routes its changes to onFieldChange case 0.
                    updateRegistration(0, viewModelDisplayNetworkError);


                    // safeUnbox turns a null Boolean into false, so an unset flag counts as off.
                    if (viewModelDisplayNetworkError != null) {
                        // read viewModel.displayNetworkError.get()
                        viewModelDisplayNetworkErrorGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayNetworkError.get());
                    }
            }
            // The negated value is computed alongside the flag, so loginButton and loginProgress
            // are always driven by opposite values; with a null model, the button gets false and
            // the progress bar gets true.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isButtonVisible
                        viewModelIsButtonVisible = viewModel.isButtonVisible();
                    }
                    updateRegistration(1, viewModelIsButtonVisible);


                    if (viewModelIsButtonVisible != null) {
                        // read viewModel.isButtonVisible.get()
                        viewModelIsButtonVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsButtonVisible.get());
                    }


                    // read !viewModel.isButtonVisible.get()
                    notViewModelIsButtonVisibleGet = !viewModelIsButtonVisibleGet;
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showPasswordField
                        viewModelShowPasswordField = viewModel.getShowPasswordField();
                    }
                    updateRegistration(2, viewModelShowPasswordField);


                    if (viewModelShowPasswordField != null) {
                        // read viewModel.showPasswordField.get()
                        viewModelShowPasswordFieldGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowPasswordField.get());
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emailField
                        viewModelEmailField = viewModel.getEmailField();
                    }
                    updateRegistration(3, viewModelEmailField);


                    // Strings are passed on as read, so a null field or value reaches setText as
                    // null.
                    if (viewModelEmailField != null) {
                        // read viewModel.emailField.get()
                        viewModelEmailFieldGet = viewModelEmailField.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    updateRegistration(4, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessageGet = viewModelErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordField
                        viewModelPasswordField = viewModel.getPasswordField();
                    }
                    updateRegistration(5, viewModelPasswordField);


                    if (viewModelPasswordField != null) {
                        // read viewModel.passwordField.get()
                        viewModelPasswordFieldGet = viewModelPasswordField.get();
                    }
            }
        }
        // View updates use the same masks as the reads above, so each view is touched only when
        // the value it shows may have changed.
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorTextView, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The button gets the flag and the progress bar gets its negation.
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.loginButton, viewModelIsButtonVisibleGet);
            com.elmevel.sony360ramobile.BindingAdaptersKt.goneUnless(this.loginProgress, notViewModelIsButtonVisibleGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelEmailFieldGet);
        }
        // Watchers are attached only when bit 0x80 is set, that is after invalidateAll; model or
        // field changes alone never re-attach them. They send typed text back through
        // emailInputChanged and passwordInputChanged.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailInputChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordInputChanged);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Typing in this input updates passwordField through passwordInputChanged, which marks
            // 0x20, so the text comes back here on the next pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelPasswordFieldGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            com.elmevel.sony360ramobile.BindingAdaptersKt.showEditTextContent(this.passwordInput, viewModelShowPasswordFieldGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // networkErrorContainer receives the unboxed flag, which is false when the model or
            // the field is null.
            com.elmevel.sony360ramobile.BindingAdaptersKt.showWithTimer(this.networkErrorContainer, viewModelDisplayNetworkErrorGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.displayNetworkError
        flag 1 (0x2L): viewModel.isButtonVisible
        flag 2 (0x4L): viewModel.showPasswordField
        flag 3 (0x8L): viewModel.emailField
        flag 4 (0x10L): viewModel.errorMessage
        flag 5 (0x20L): viewModel.passwordField
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): invalidate all
    flag mapping end*/
}
