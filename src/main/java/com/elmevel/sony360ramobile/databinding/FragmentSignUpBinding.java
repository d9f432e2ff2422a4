/*
 * Holds the sign-up layout's views that have ids (the birth-date and gender pickers, the agreement
 * checkbox and its two texts, an error text and a button) with a SignUpViewModel variable. A
 * subclass implements setViewModel to store the model, which getViewModel returns, or null before
 * that.
 */
package com.elmevel.sony360ramobile.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elmevel.sony360ramobile.accountSetup.signup.SignUpViewModel;

/** Base binding type for the sign-up layout; the Impl supplies setViewModel. */
public abstract class FragmentSignUpBinding extends ViewDataBinding {
  @NonNull
  public final DatePicker dateOfBirthPicker;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final NumberPicker genderPicker;

  @NonNull
  public final CheckBox iAgreeCheckbox;

  @NonNull
  public final TextView iAgreeText1;

  @NonNull
  public final TextView iAgreeText2;

  @NonNull
  public final AppCompatButton loginButton;

  @Bindable
  protected SignUpViewModel mViewModel;

  protected FragmentSignUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DatePicker dateOfBirthPicker, TextView errorTextView, NumberPicker genderPicker, CheckBox iAgreeCheckbox,
      TextView iAgreeText1, TextView iAgreeText2, AppCompatButton loginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateOfBirthPicker = dateOfBirthPicker;
    this.errorTextView = errorTextView;
    this.genderPicker = genderPicker;
    this.iAgreeCheckbox = iAgreeCheckbox;
    this.iAgreeText1 = iAgreeText1;
    this.iAgreeText2 = iAgreeText2;
    this.loginButton = loginButton;
  }

  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }
}
