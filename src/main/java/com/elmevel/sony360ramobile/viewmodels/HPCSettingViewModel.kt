/*
 * Backs a settings screen shown beneath the player. It keeps an observable accessibility flag in
 * step with the player's shown state and view type, copies the signed-in user's push-notification
 * setting into an observable boolean, and offers logout, unsubscribe and link-opening actions.
 * Player listeners are attached in onCreateView and removed in onDestroyView, so those calls come
 * in pairs. Notification loading runs on dataDisposable, which init clears before each reload and
 * onCleared clears at the end.
 */
package com.elmevel.sony360ramobile.viewmodels

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.cloud.userAccount.AccountSettings
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * NoDataContainerViewModel members are delegated to noDataContainerViewModel, which defaults to a
 * new NoDataContainerViewModelImpl for each instance.
 */
class HPCSettingViewModel(val loginManager: LoginManager,
                          private val userAccountRepository: UserAccountRepository,
                          private val liveShowRepository: LiveShowRepository,
                          private val projectRepository: ProjectRepository,
                          playerControlViewModel: PlayerControlViewModel,
                          activity: FragmentActivity,
                          fragmentManager: FragmentManager,
                          noDataContainerViewModel: NoDataContainerViewModel = NoDataContainerViewModelImpl()) : BottomViewModel(playerControlViewModel, fragmentManager = fragmentManager, activity = activity), NoDataContainerViewModel by noDataContainerViewModel {

    private val toastField = ObservableField("")
    /**
     * Kept so onDestroyView can remove the same callback instance that was added; stays null until
     * onCreateView runs with a container.
     */
    private var playerShownListener: Observable.OnPropertyChangedCallback? = null
    /**
     * Holds only the notification-loading subscription; openWebAppLink uses the base class's
     * onClearedCompositeDisposable instead.
     */
    private val dataDisposable = CompositeDisposable()

    /**
     * Starts at YES, so the screen stays accessible until the player reports a shown, expanded
     * state.
     */
    val accessibilityFlag = ObservableField<Int>(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_YES)

    /**
     * Defaults to true until the user's account settings arrive; saveNotificationsState sends
     * whatever value it holds at that moment.
     */
    val notificationsEnabled = ObservableField(true)

    init {
        init()
    }

    /**
     * Public so the screen can reload. Clearing first drops any earlier pending load before a new
     * one is added.
     */
    fun init() {
        dataDisposable.clear()
        loadNotificationsEnabled()
    }

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)
        // A null container reaches the elvis branch and throws, but only after super.onCreateView
        // has already run.
        viewContainer?.let {
            // Hide this screen from accessibility services while the player is shown expanded on top of it
            playerShownListener = object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // The callback is registered on playerViewType and playerShownField and reads
                    // both; both must be non-null or the !! throws.
                    if (playerControlViewModel.playerShownField.get()!!) {
                        // Example: shown true with type Expanded gives NO_HIDE_DESCENDANTS; shown
                        // true with any other type, or shown false, gives YES.
                        if (playerControlViewModel.playerViewType.get()!! == PlayerViewType.Expanded) {
                            accessibilityFlag.set(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                        } else {
                            accessibilityFlag.set(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_YES)
                        }
                    } else {
                        accessibilityFlag.set(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    }
                }

            }
            // Registered on both fields, so a change to playerShownField alone updates
            // accessibilityFlag too.
            playerControlViewModel.playerViewType.addOnPropertyChangedCallback(playerShownListener!!)
            playerControlViewModel.playerShownField.addOnPropertyChangedCallback(playerShownListener!!)
        } ?: throw IllegalStateException("ViewContainer must be provided!")
    }

    override fun onDestroyView(context: Context) {
        super.onDestroyView(context)
        // The field is not reset to null, so a second onDestroyView removes the same callback
        // again.
        playerShownListener?.let {
            playerControlViewModel.playerViewType.removeOnPropertyChangedCallback(it)
            playerControlViewModel.playerShownField.removeOnPropertyChangedCallback(it)
        }
    }

    /**
     * Casts the referenced activity to MainActivity; a cleared reference or a different activity
     * type makes the cast throw.
     */
    fun isHPCEnabled() = (activityWeakReference.get() as MainActivity).isHPCEnabled()

    override fun onCleared() {
        super.onCleared()
        dataDisposable.clear()
    }

    /**
     * The player is stopped while the Completable is built, not when it is subscribed.
     * onErrorComplete turns a failure in logout or in either delete into completion and skips the
     * steps after it. When no user is logged in, nothing is stopped or deleted.
     */
    fun onLogoutClicked(): Completable = if (loginManager.isLoggedIn()) {
        playerControlViewModel.stopPlayer()
        loginManager.logout()
                .andThen(
                        Completable.fromAction {
                            liveShowRepository.deleteAll()
                        }
                )
                .andThen(projectRepository.deleteAll())
                .onErrorComplete()
    } else {
        Completable.complete()
    }

    fun onUnsubscribeClicked(): Completable {
        // defer postpones the isLoggedIn check and the player stop until unsubscribe completes,
        // and they then run on the main thread. An unsubscribe error propagates and skips logout.
        return userAccountRepository.unsubscribeUser().observeOn(AndroidSchedulers.mainThread()).andThen(Completable.defer { onLogoutClicked() })
    }

    /**
     * A user with null accountSettings leaves the field unchanged. The value is set only when it
     * differs, which avoids a redundant change notification. Errors are only printed.
     */
    private fun loadNotificationsEnabled() {
        dataDisposable.add(
                loginManager.getUser(false)
                        .subscribe({ user ->
                            user.accountSettings?.let {
                                if (it.pushNotificationsEnabled != notificationsEnabled.get()!!) {
                                    notificationsEnabled.set(it.pushNotificationsEnabled)
                                }
                            }
                        }, {
                            it.printStackTrace()
                        }))
    }

    /**
     * Each of these View extensions does nothing if the activity reference has been cleared.
     */
    fun View.onLicenceInformationClick() {
        activityWeakReference.get()?.let {
            it.launchActivityForUrl(R.string.licence_info_link)
        }
    }

    fun View.onEndUserLicenceClick() {
        activityWeakReference.get()?.let {
            it.launchActivityForUrl(R.string.end_user_licence)
        }
    }

    fun View.onPrivacyPolicyClicked() {
        activityWeakReference.get()?.let {
            it.launchActivityForUrl(R.string.privacy_link)
        }
    }

    fun View.onSupportClicked() {
        activityWeakReference.get()?.let {
            it.launchActivityForUrl(R.string.user_guide_link)
        }
    }

    /**
     * Fetches the token, builds the link in map, then moves to the main thread to launch it. On
     * error the exception is printed and no link opens.
     */
    private fun openWebAppLink(navigateTo: String) {
        onClearedCompositeDisposable.add(getAccessData()
                .map {
                    formatWebAppLink(it, navigateTo)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    activityWeakReference.get()?.let { activity ->
                        activity.launchActivityForUrl(it)
                    }
                }, {
                    it.printStackTrace()
                }))
    }

    /**
     * Fills the template with String.format; neither value is URL-encoded here.
     */
    private fun formatWebAppLink(token: String, navigateTo: String): String {
        return "https://webapp.example/auth/token-auth?accountToken=%s&navigateTo=%s".format(token, navigateTo)
    }

    fun saveNotificationsState() {
        // The second AccountSettings argument is always false here. The subscription is not added
        // to any disposable.
        userAccountRepository.updateAccountSettings(AccountSettings(notificationsEnabled.get()!!, false)).subscribe({}, {
            it.printStackTrace()
        })
    }

    private fun getAccessData(): Single<String> {
        return userAccountRepository.getAccessData().map {
            // A null token is mapped to an empty string rather than failing the Single.
            it.token ?: ""
        }
    }
}
