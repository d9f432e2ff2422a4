/*
 * Holds the sign-up form as observable fields and submits it. onSignUpClicked checks, in this
 * order, that first name, last name, email and password are filled, that the terms box is ticked
 * and that the network is up. Only then does it save a SignUpUser to the cloud, with the button
 * hidden. Success logs the event, changes the help text and adds the log-in screen. Failure logs
 * the event and shows the cloud's message or a generic one.
 */
package com.elmevel.sony360ramobile.accountSetup.signup

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.login.LogIn
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.analytics.BaseCloudAnalytics
import com.elmevel.sony360ramobile.shared.analytics.model.SignInSource
import com.elmevel.sony360ramobile.shared.cloud.retrofitResponse
import com.elmevel.sony360ramobile.shared.cloud.userAccount.SignUpUser
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/** Creates an account in the cloud from the sign-up form, then leads to the log-in. */
class SignUpViewModel(
    activity: Activity,
    private val fragmentManager: FragmentManager,
    private val userAccountRepository: UserAccountRepository,
    private val cloudAnalytics: BaseCloudAnalytics,
    loginFlowBaseViewModel: LoginFlowBaseViewModel
) : BaseViewModel(activity, activity = activity), LoginFlowBaseViewModel by loginFlowBaseViewModel {

    val firstNameField = ObservableField("")
    val lastNameField = ObservableField("")
    val emailField = ObservableField("")
    val nicknameField = ObservableField("")
    val passwordField = ObservableField("")
    val checkboxValue = ObservableField(false)
    val isButtonVisible = ObservableField(true)
    val showPasswordField = ObservableField(false)
    val helpText = ObservableField(activity.getString(R.string.sign_up_help))
    val errorMessage = ObservableField<String>()

    private var signUpType: SignUpType = SignUpType.Regular

    fun setSignUpType(signUpType: SignUpType) {
        this.signUpType = signUpType
    }

    fun onSignUpClicked(view: View) {
        // Only these four fields are required; a value made only of spaces counts as empty.
        val fields = listOf(firstNameField, lastNameField, emailField, passwordField).map { it.get().orEmpty().trim() }
        when {
            fields.any { it.isEmpty() } -> errorMessage.set(view.context.getString(R.string.fill_all_fields))
            // Only an explicit true passes; the value is set by onCheckboxClicked.
            checkboxValue.get() != true -> errorMessage.set(view.context.getString(R.string.accept_terms))
            // If the network check fails, nothing is sent and errorMessage is left as it was.
            checkAndDisplayNetworkError() -> {
                errorMessage.set(null)
                isButtonVisible.set(false)
                // fields[0], fields[1] and fields[2] are the trimmed first name, last name and
                // email. The password is read again from its field, so it is sent untrimmed.
                val user = SignUpUser(fields[0], fields[1], fields[2], passwordField.get())
                onDestroyCompositeDisposable.add(userAccountRepository.save(user)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        cloudAnalytics.logSignUpEvent(true, SignInSource.EMAIL)
                        isButtonVisible.set(true)
                        helpText.set(view.context.getString(R.string.account_created))
                        // The log-in screen is added over the sign-up screen in the same
                        // container.
                        onSignInClicked(view)
                    }, {
                        cloudAnalytics.logSignUpEvent(false, SignInSource.EMAIL)
                        isButtonVisible.set(true)
                        errorMessage.set(retrofitResponse(it)?.message ?: view.context.getString(R.string.request_failed))
                    }))
            }
        }
    }

    fun onCheckboxClicked(view: View) {
        // The view must be a CheckBox, or the cast throws.
        checkboxValue.set((view as CheckBox).isChecked)
    }

    fun onPrivacyPolicyClicked(view: View) {
        view.context.launchActivityForUrl(R.string.privacy_policy_link)
    }

    fun onSignInClicked(view: View) {
        fragmentManager.addFragment(LogIn(), R.id.setup_container, true)
    }
}
