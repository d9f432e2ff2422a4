/*
 * Keeps the sign-up form's views and a SignUpViewModel in step in both directions. Each of the
 * eleven ObservableFields read from the view model owns one bit of mDirtyFlags, the view model
 * itself owns bit 11 (0x800) and a full refresh owns bit 12 (0x1000). onFieldChange, setViewModel
 * and invalidateAll only set bits and request a rebind. executeBindings later takes and clears
 * those bits, re-reads only the fields whose bits are set, moves its change registrations onto
 * them and pushes their values into the views. In the other direction, watchers on the five input
 * boxes copy typed text back into the matching fields, and four click listeners pass taps to view
 * model handlers.
 */
package com.elmevel.sony360ramobile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.elmevel.sony360ramobile.BindingAdaptersKt;
import com.elmevel.sony360ramobile.R;
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpViewModel;

/**
 * Holds the bound views that the superclass does not keep; the seven views passed to the
 * superclass constructor are reached through inherited fields such as errorTextView and
 * loginButton.
 */
public class FragmentSignUpBindingImpl extends FragmentSignUpBinding  {

    /**
     * Null because the layout includes no other binding layouts, so hasPendingBindings has no
     * child bindings to ask and mapBindings has no includes to inflate.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but are never touched by executeBindings; mapBindings puts them at
     * slots 14 to 16 of the bindings array, after the bound views in slots 0 to 13.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Together with the 14 bound slots these three entries make up the 17 slots that the
        // public constructor asks mapBindings for.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_of_birth_picker, 14);
        sViewsWithIds.put(R.id.gender_picker, 15);
        sViewsWithIds.put(R.id.i_agree_text1, 16);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * First-name box, the only one whose text is set before its watcher is installed during a full
     * refresh; its text flows both ways with firstNameField.
     */
    @NonNull
    private final TextInputEditText mboundView1;
    /**
     * Shown or hidden by goneUnless with the negated isButtonVisible value, so it always gets the
     * opposite flag to loginButton.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView11;
    /**
     * Has no text binding; it only receives the click listener that calls onSignInClicked.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * Receives the unboxed displayNetworkError flag through showWithTimer.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    /**
     * Last-name box, two-way bound to lastNameField through bit 9.
     */
    @NonNull
    private final TextInputEditText mboundView2;
    /**
     * Email box, two-way bound to emailField through bit 6.
     */
    @NonNull
    private final TextInputEditText mboundView3;
    /**
     * Nickname box, two-way bound to nicknameField through bit 10.
     */
    @NonNull
    private final TextInputEditText mboundView4;
    /**
     * Password box; its text uses bit 3 while showEditTextContent uses the separate bit 5, so each
     * can change without redoing the other.
     */
    @NonNull
    private final TextInputEditText mboundView5;
    /**
     * One-way target for helpText; no watcher is installed on it, so nothing typed or set here
     * reaches the view model.
     */
    @NonNull
    private final TextView mboundView6;
    // listeners
    private OnClickListenerImpl mViewModelOnSignUpClickedAndroidViewViewOnClickListener;
    /**
     * Forwards taps on iAgreeText2 to onPrivacyPolicyClicked; stays null until the first pass that
     * has bit 11 or 12 set.
     */
    private OnClickListenerImpl1 mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener;
    /**
     * Forwards taps on iAgreeCheckbox to onCheckboxClicked, alongside the checked state that
     * executeBindings sets from checkboxValue.
     */
    private OnClickListenerImpl2 mViewModelOnCheckboxClickedAndroidViewViewOnClickListener;
    /**
     * Forwards taps on mboundView12 to onSignInClicked.
     */
    private OnClickListenerImpl3 mViewModelOnSignInClickedAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        // Runs when mboundView1's text changes once setTextWatcher has installed this listener. It
        // reads mViewModel at that moment rather than a copy taken when it was installed, so it
        // follows a view model swapped in later. When the view model or its firstNameField is null
        // the text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.getFirstNameField()
            //         is viewModel.getFirstNameField().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getFirstNameField()
            ObservableField<String> viewModelFirstNameField = null;
            // viewModel.getFirstNameField() != null
            boolean viewModelFirstNameFieldJavaLangObjectNull = false;



            // Both null checks are needed because setViewModel accepts null and the getter's
            // result is not checked elsewhere before use.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelFirstNameField = viewModel.getFirstNameField();

                viewModelFirstNameFieldJavaLangObjectNull = (viewModelFirstNameField) != (null);
                if (viewModelFirstNameFieldJavaLangObjectNull) {




                    // The set notifies this binding's slot 0 registration when one exists, which
                    // marks bit 0 dirty and schedules a pass that writes the same text back;
                    // TextViewBindingAdapter.setText leaves the view alone when the text already
                    // matches, so the round trip does not reset what is being typed.
                    viewModelFirstNameField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the first-name watcher, for mboundView2 and lastNameField; a successful set
     * marks bit 9 (0x200) through registration slot 9.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getLastNameField()
            //         is viewModel.getLastNameField().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // viewModel.getLastNameField() != null
            boolean viewModelLastNameFieldJavaLangObjectNull = false;
            // viewModel.getLastNameField()
            ObservableField<String> viewModelLastNameField = null;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelLastNameField = viewModel.getLastNameField();

                viewModelLastNameFieldJavaLangObjectNull = (viewModelLastNameField) != (null);
                if (viewModelLastNameFieldJavaLangObjectNull) {




                    viewModelLastNameField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for mboundView3 and emailField; a successful set marks bit 6 (0x40) through
     * registration slot 6.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmailField()
            //         is viewModel.getEmailField().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel.getEmailField()
            ObservableField<String> viewModelEmailField = null;
            // viewModel.getEmailField() != null
            boolean viewModelEmailFieldJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmailField = viewModel.getEmailField();

                viewModelEmailFieldJavaLangObjectNull = (viewModelEmailField) != (null);
                if (viewModelEmailFieldJavaLangObjectNull) {




                    viewModelEmailField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for mboundView4 and nicknameField; a successful set marks bit 10 (0x400)
     * through registration slot 10.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getNicknameField()
            //         is viewModel.getNicknameField().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNicknameField()
            ObservableField<String> viewModelNicknameField = null;
            // viewModel.getNicknameField() != null
            boolean viewModelNicknameFieldJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNicknameField = viewModel.getNicknameField();

                viewModelNicknameFieldJavaLangObjectNull = (viewModelNicknameField) != (null);
                if (viewModelNicknameFieldJavaLangObjectNull) {




                    viewModelNicknameField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the password box mboundView5 and passwordField; a successful set marks bit
     * 3 (0x8), not the visibility bit 5.
     */
    private InverseBindingListener mboundView5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPasswordField()
            //         is viewModel.getPasswordField().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView5);
            // localize variables for thread safety
            // viewModel.getPasswordField() != null
            boolean viewModelPasswordFieldJavaLangObjectNull = false;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel.getPasswordField()
            ObservableField<String> viewModelPasswordField = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPasswordField = viewModel.getPasswordField();

                viewModelPasswordFieldJavaLangObjectNull = (viewModelPasswordField) != (null);
                if (viewModelPasswordFieldJavaLangObjectNull) {




                    // Only the text is copied back; the showPasswordField flag is never written
                    // from the view side.
                    viewModelPasswordField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Of Inverse Binding Event Handler
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree once and returns 17 slots; the numbers used below are
     * positions in that array, not view ids.
     */
    public FragmentSignUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 11 passed to the superclass is the number of observable slots it tracks, matching
     * registration slots 0 to 10 used by updateRegistration and onFieldChange; a new observed
     * field would need a higher count.
     */
    private FragmentSignUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (android.widget.DatePicker) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.NumberPicker) bindings[15]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            );
        // Clears the tag that mapBindings used to find each bound view, so the layout tags do not
        // remain on the views once the binding holds direct references.
        this.errorTextView.setTag(null);
        this.iAgreeCheckbox.setTag(null);
        this.iAgreeText2.setTag(null);
        this.loginButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.ProgressBar) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty before any view model is set; the first pass then attaches the
        // text watchers and sets the views from a null view model, which gives empty text, false
        // flags and no click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask tested in executeBindings contains 0x1000,
                // so this single bit makes every branch run: for example 0x1000 & 0x1801 is
                // nonzero, so first name is re-read and its text set again.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one left by a change since the last pass, means a pass is
            // pending; the check is made under the same lock the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only variable id this binding accepts; any other id changes nothing and returns
        // false so the caller can tell the variable does not belong to this layout.
        if (1 == variableId) {
            setViewModel((SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 11 is part of every field mask, so a new view model, including null, re-reads and
     * re-registers all eleven fields and rebinds the four click listeners; the text watchers are
     * left as they are because only bit 12 installs them.
     */
    public void setViewModel(@Nullable SignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Tells listeners of this binding that variable 1 changed; the bit is set first so a
        // rebind triggered from here already sees it.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings gave to updateRegistration, so slot 3 is
        // passwordField and slot 9 is lastNameField; an unknown slot returns false and marks
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFirstNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayNetworkError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelCheckboxValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelPasswordField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelIsButtonVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelShowPasswordField((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelEmailField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelHelpText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelLastNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelNicknameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFirstNameField(androidx.databinding.ObservableField<java.lang.String> ViewModelFirstNameField, int fieldId) {
        // fieldId 0 is the whole-object change an ObservableField reports when its value is set;
        // any other id is ignored, and false tells the caller no rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 maps to bit 0x2, which feeds both the read at mask 0x1802 and the showWithTimer call
     * on mboundView13.
     */
    private boolean onChangeViewModelDisplayNetworkError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelDisplayNetworkError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 maps to bit 0x4; only the checked state is refreshed, as the checkbox's click
     * listener is tied to bits 11 and 12.
     */
    private boolean onChangeViewModelCheckboxValue(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelCheckboxValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordField(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 maps to bit 0x10, the one change that updates both loginButton and the progress bar
     * mboundView11 in the same pass.
     */
    private boolean onChangeViewModelIsButtonVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsButtonVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowPasswordField(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelShowPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmailField(androidx.databinding.ObservableField<java.lang.String> ViewModelEmailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHelpText(androidx.databinding.ObservableField<java.lang.String> ViewModelHelpText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastNameField(androidx.databinding.ObservableField<java.lang.String> ViewModelLastNameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNicknameField(androidx.databinding.ObservableField<java.lang.String> ViewModelNicknameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits in one locked step, so a change that arrives while the views
        // are being updated sets a fresh bit and leads to another pass instead of being wiped by
        // this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        SignUpViewModel viewModel = mViewModel;
        // viewModel.getPasswordField()
        ObservableField<java.lang.String> viewModelPasswordField = null;
        // viewModel.getHelpText()
        ObservableField<java.lang.String> viewModelHelpText = null;
        // viewModel.getShowPasswordField()
        ObservableField<java.lang.Boolean> viewModelShowPasswordField = null;
        // viewModel.getFirstNameField()
        ObservableField<java.lang.String> viewModelFirstNameField = null;
        // viewModel.isButtonVisible()
        ObservableField<java.lang.Boolean> viewModelIsButtonVisible = null;
        // viewModel.getNicknameField()
        ObservableField<java.lang.String> viewModelNicknameField = null;
        // viewModel.getDisplayNetworkError()
        ObservableField<java.lang.Boolean> viewModelDisplayNetworkError = null;
        // viewModel.getCheckboxValue()
        ObservableField<java.lang.Boolean> viewModelCheckboxValue = null;
        // viewModel.getEmailField()
        ObservableField<java.lang.String> viewModelEmailField = null;
        // viewModel.getErrorMessage()
        ObservableField<java.lang.String> viewModelErrorMessage = null;
        // viewModel.getLastNameField()
        ObservableField<java.lang.String> viewModelLastNameField = null;

        // Default values used when the view model or a field is null: null strings and false
        // flags.
        java.lang.String viewModelFirstNameFieldGet = null;
        java.lang.String viewModelLastNameFieldGet = null;
        java.lang.String viewModelEmailFieldGet = null;
        java.lang.String viewModelNicknameFieldGet = null;
        java.lang.String viewModelPasswordFieldGet = null;
        java.lang.String viewModelHelpTextGet = null;
        java.lang.String viewModelErrorMessageGet = null;
        boolean viewModelDisplayNetworkErrorGet = false;
        boolean viewModelCheckboxValueGet = false;
        boolean viewModelIsButtonVisibleGet = false;
        // !viewModel.isButtonVisible().get()
        boolean viewModelIsButtonVisibleGetNegate = false;
        boolean viewModelShowPasswordFieldGet = false;

        // 0x1fff covers bits 0 to 12; when none is set nothing is read here, and every view update
        // below is skipped too because each of their masks lies inside this one.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Mask 0x1801 is bit 0 plus the view-model and full-refresh bits. Example: if only
            // emailField changed, dirtyFlags is 0x40, so 0x40 & 0x1801 is 0 and this block is
            // skipped while the block testing 0x1840 runs.
            if ((dirtyFlags & 0x1801L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFirstNameField()
                    viewModelFirstNameField = viewModel.getFirstNameField();
                }
                // Called even when the field is null: it moves slot 0's listener onto the current
                // field, so a field belonging to a replaced view model no longer marks this
                // binding dirty.
                updateRegistration(0, viewModelFirstNameField);

                // A null field leaves the string null, which TextViewBindingAdapter.setText then
                // applies to mboundView1.
                if (viewModelFirstNameField != null) {
                    // read viewModel.getFirstNameField().get()
                    viewModelFirstNameFieldGet = viewModelFirstNameField.get();
                }
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDisplayNetworkError()
                    viewModelDisplayNetworkError = viewModel.getDisplayNetworkError();
                }
                updateRegistration(1, viewModelDisplayNetworkError);

                // read viewModel.getDisplayNetworkError().get()
                viewModelDisplayNetworkErrorGet = ViewDataBinding.safeUnbox(viewModelDisplayNetworkError != null ? viewModelDisplayNetworkError.get() : null);
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCheckboxValue()
                    viewModelCheckboxValue = viewModel.getCheckboxValue();
                }
                updateRegistration(2, viewModelCheckboxValue);

                // read viewModel.getCheckboxValue().get()
                viewModelCheckboxValueGet = ViewDataBinding.safeUnbox(viewModelCheckboxValue != null ? viewModelCheckboxValue.get() : null);
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getPasswordField()
                    viewModelPasswordField = viewModel.getPasswordField();
                }
                updateRegistration(3, viewModelPasswordField);

                if (viewModelPasswordField != null) {
                    // read viewModel.getPasswordField().get()
                    viewModelPasswordFieldGet = viewModelPasswordField.get();
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isButtonVisible()
                    viewModelIsButtonVisible = viewModel.isButtonVisible();
                }
                updateRegistration(4, viewModelIsButtonVisible);

                // read viewModel.isButtonVisible().get()
                viewModelIsButtonVisibleGet = ViewDataBinding.safeUnbox(viewModelIsButtonVisible != null ? viewModelIsButtonVisible.get() : null);
                // Computed once here so the progress bar gets the opposite flag to loginButton;
                // with a null field the button gets false and mboundView11 gets true.
                viewModelIsButtonVisibleGetNegate = !viewModelIsButtonVisibleGet;
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowPasswordField()
                    viewModelShowPasswordField = viewModel.getShowPasswordField();
                }
                updateRegistration(5, viewModelShowPasswordField);

                // read viewModel.getShowPasswordField().get()
                viewModelShowPasswordFieldGet = ViewDataBinding.safeUnbox(viewModelShowPasswordField != null ? viewModelShowPasswordField.get() : null);
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getEmailField()
                    viewModelEmailField = viewModel.getEmailField();
                }
                updateRegistration(6, viewModelEmailField);

                if (viewModelEmailField != null) {
                    // read viewModel.getEmailField().get()
                    viewModelEmailFieldGet = viewModelEmailField.get();
                }
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHelpText()
                    viewModelHelpText = viewModel.getHelpText();
                }
                updateRegistration(7, viewModelHelpText);

                if (viewModelHelpText != null) {
                    // read viewModel.getHelpText().get()
                    viewModelHelpTextGet = viewModelHelpText.get();
                }
            }
            if ((dirtyFlags & 0x1900L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getErrorMessage()
                    viewModelErrorMessage = viewModel.getErrorMessage();
                }
                // Slot 8 is registered even though errorTextView is one-way, so a later set on
                // errorMessage still reaches the view.
                updateRegistration(8, viewModelErrorMessage);

                if (viewModelErrorMessage != null) {
                    // read viewModel.getErrorMessage().get()
                    viewModelErrorMessageGet = viewModelErrorMessage.get();
                }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLastNameField()
                    viewModelLastNameField = viewModel.getLastNameField();
                }
                updateRegistration(9, viewModelLastNameField);

                if (viewModelLastNameField != null) {
                    // read viewModel.getLastNameField().get()
                    viewModelLastNameFieldGet = viewModelLastNameField.get();
                }
            }
            if ((dirtyFlags & 0x1c00L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getNicknameField()
                    viewModelNicknameField = viewModel.getNicknameField();
                }
                updateRegistration(10, viewModelNicknameField);

                if (viewModelNicknameField != null) {
                    // read viewModel.getNicknameField().get()
                    viewModelNicknameFieldGet = viewModelNicknameField.get();
                }
            }
        }
        // Each view update re-tests the same mask as the read above it, so a view is only touched
        // when its source value was re-read in this pass.
        if ((dirtyFlags & 0x1900L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorTextView, viewModelErrorMessageGet);
        }
        // Checked state follows checkboxValue (bit 2); the checkbox has no watcher, so ticking it
        // only reaches the view model through onCheckboxClicked.
        if ((dirtyFlags & 0x1804L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.iAgreeCheckbox, viewModelCheckboxValueGet);
        }
        // 0x1800 means only a new view model or a full refresh reattaches listeners; changes to
        // individual fields never do.
        if ((dirtyFlags & 0x1800L) != 0) {

            // Each listener object is created on first use and then reused; setValue points it at
            // the current view model and returns null when that is null, which removes the click
            // listener from the view.
            this.iAgreeCheckbox.setOnClickListener(((mViewModelOnCheckboxClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnCheckboxClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnCheckboxClickedAndroidViewViewOnClickListener).setValue(viewModel));
            this.iAgreeText2.setOnClickListener(((mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener).setValue(viewModel));
            this.loginButton.setOnClickListener(((mViewModelOnSignUpClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnSignUpClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnSignUpClickedAndroidViewViewOnClickListener).setValue(viewModel));
            this.mboundView12.setOnClickListener(((mViewModelOnSignInClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnSignInClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelOnSignInClickedAndroidViewViewOnClickListener).setValue(viewModel));
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            // the progress bar is shown while the sign-up button is hidden
            BindingAdaptersKt.goneUnless(this.loginButton, viewModelIsButtonVisibleGet);
            BindingAdaptersKt.goneUnless(this.mboundView11, viewModelIsButtonVisibleGetNegate);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // On a full refresh this runs before the first-name watcher is installed below, so
            // loading the first value does not reach mboundView1androidTextAttrChanged;
            // mboundView2 to mboundView5 get their text after their watchers exist.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelFirstNameFieldGet);
        }
        // Only bit 12 installs the watchers, so they are added at construction and on each
        // invalidateAll and never replaced when the view model changes.
        if ((dirtyFlags & 0x1000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView5androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            // Receives false when the field or its value is null.
            BindingAdaptersKt.showWithTimer(this.mboundView13, viewModelDisplayNetworkErrorGet);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            // Runs for bit 9 or a view model or full refresh; the mask 0x1a00 is 0x200 | 0x800 |
            // 0x1000.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelLastNameFieldGet);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelEmailFieldGet);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelNicknameFieldGet);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            // A watcher is already installed here on every pass after the first, so a differing
            // value also calls mboundView5androidTextAttrChanged, which writes it back into
            // passwordField.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelPasswordFieldGet);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            // Driven by its own bit 5, so toggling the password visibility does not set the
            // password text again, which uses bit 3.
            BindingAdaptersKt.showEditTextContent(this.mboundView5, viewModelShowPasswordFieldGet);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            // Mask 0x1880 is bit 7 plus bits 11 and 12; helpText is only ever read, never written,
            // by this binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelHelpTextGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Current view model; replaced on every setValue instead of a new listener being made.
         */
        private SignUpViewModel value;
        /**
         * Returns this for chaining into setOnClickListener, or null so that a missing view model
         * leaves the view with no listener.
         */
        public OnClickListenerImpl setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Within this binding the listener is attached only after setValue returned it, which
            // happens only for a non-null view model.
            this.value.onSignUpClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onPrivacyPolicyClicked; attached to iAgreeText2.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        public OnClickListenerImpl1 setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrivacyPolicyClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onCheckboxClicked; attached to iAgreeCheckbox.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        public OnClickListenerImpl2 setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCheckboxClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onSignInClicked; attached to mboundView12.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        public OnClickListenerImpl3 setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSignInClicked(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.firstNameField
        flag 1 (0x2L): viewModel.displayNetworkError
        flag 2 (0x4L): viewModel.checkboxValue
        flag 3 (0x8L): viewModel.passwordField
        flag 4 (0x10L): viewModel.isButtonVisible
        flag 5 (0x20L): viewModel.showPasswordField
        flag 6 (0x40L): viewModel.emailField
        flag 7 (0x80L): viewModel.helpText
        flag 8 (0x100L): viewModel.errorMessage
        flag 9 (0x200L): viewModel.lastNameField
        flag 10 (0x400L): viewModel.nicknameField
        flag 11 (0x800L): viewModel
    flag mapping end*/
}
