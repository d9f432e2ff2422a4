/*
 * Checks the log-in form and runs its cloud calls through run. run checks the network and hides
 * the button while the call runs. Then, on the main thread, it shows the button again and either
 * calls back or puts an error in errorMessage. Sign-in success and failure are reported to cloud
 * analytics around the log-in call. Strings come from the weakly held activity, so they are null
 * once it is gone.
 */
package com.elmevel.sony360ramobile.accountSetup.login

import android.app.Activity
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpFragment
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpType
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.analytics.BaseCloudAnalytics
import com.elmevel.sony360ramobile.shared.analytics.model.SignInSource
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.cloud.retrofitResponse
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import com.elmevel.sony360ramobile.shared.navigation.goToMainActivity
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel
import com.elmevel.sony360ramobile.viewmodels.LoginHelper
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

/** Log-in with email and password; on success the projects are loaded and the main screen opens. */
class LogInViewModel(
    activity: Activity,
    private val fragmentManager: FragmentManager,
    private val loginManager: LoginManager,
    private val projectRepository: ProjectRepository,
    private val userAccountRepository: UserAccountRepository,
    private val cloudAnalytics: BaseCloudAnalytics,
    loginFlowBaseViewModel: LoginFlowBaseViewModel
) : BaseViewModel(activity, activity = activity), LoginFlowBaseViewModel by loginFlowBaseViewModel {

    val emailField = ObservableField("")
    val passwordField = ObservableField("")
    val isButtonVisible = ObservableField(true)
    val showPasswordField = ObservableField(false)
    val errorMessage = ObservableField<String>()

    fun onLogInClicked() {
        // The email is trimmed and the password is not, so spaces in a password are kept; a null
        // field reads as empty.
        val email = emailField.get().orEmpty().trim()
        val password = passwordField.get().orEmpty()
        // Empty input only sets the error and returns, with no network call.
        if (email.isEmpty() || password.isEmpty()) return errorMessage.set(string(R.string.enter_email_and_password))
        // Exactly one analytics event is logged for each attempt that run subscribes to: true on
        // completion, false on error. An attempt stopped by the network check logs none.
        val login = LoginHelper.loginUser(loginManager, email, password, projectRepository)
            .doOnComplete { cloudAnalytics.logSignInEvent(true, SignInSource.EMAIL) }
            .doOnError { cloudAnalytics.logSignInEvent(false, SignInSource.EMAIL) }
        run(login, R.string.log_in_failed) { activityWeakReference.get()?.goToMainActivity() }
    }

    /** Sends the email field's address a link to reset the password. */
    fun onForgotPasswordClicked() {
        val email = emailField.get().orEmpty().trim()
        if (email.isEmpty()) return errorMessage.set(string(R.string.enter_email))
        // The confirmation goes into errorMessage, the same field that shows errors.
        run(userAccountRepository.forgotPassword(email), R.string.request_failed) {
            errorMessage.set(string(R.string.reset_link_sent))
        }
    }

    fun onCreateAccountClicked() {
        fragmentManager.addFragment(SignUpFragment.newInstance(SignUpType.Regular), R.id.setup_container, true)
    }

    /** Runs the call with the button hidden; a failure shows the cloud's message, or [failure]. */
    private fun run(call: Completable, failure: Int, onSuccess: () -> Unit) {
        // When the check fails, the button stays visible and the previous error is left in place.
        if (!checkAndDisplayNetworkError()) return
        errorMessage.set(null)
        isButtonVisible.set(false)
        onDestroyCompositeDisposable.add(call.observeOn(AndroidSchedulers.mainThread()).subscribe({
            isButtonVisible.set(true)
            onSuccess()
        }, {
            isButtonVisible.set(true)
            // The message from the parsed error response is shown if there is one; otherwise the
            // given string resource is shown.
            errorMessage.set(retrofitResponse(it)?.message ?: string(failure))
        }))
    }

    private fun string(id: Int) = activityWeakReference.get()?.getString(id)
}
