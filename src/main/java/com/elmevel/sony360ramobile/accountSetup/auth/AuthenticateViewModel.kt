/*
 * Calls LoginHelper.loginTemp when the fragment's view is created and acts on the outcome.
 * Completion opens the main activity. An error replaces the contents of the set-up container with
 * the initial screen. Both outcomes are observed on the main thread because both change the UI.
 */
package com.elmevel.sony360ramobile.accountSetup.auth

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreen
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.DeepLinkResolver
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider
import com.elmevel.sony360ramobile.shared.navigation.goToMainActivity
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.viewmodels.LoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Enters the app without an account, as this host's anonymous user (for a shared link, in its
 * studio); if that fails, the initial screen follows.
 */
class AuthenticateViewModel(
    activity: Activity,
    private val fragmentManager: FragmentManager,
    private val loginManager: LoginManager,
    private val hostInfoProvider: HostInfoProvider,
    private val deepLinkResolver: DeepLinkResolver,
    private val projectRepository: ProjectRepository
) : BaseViewModel(activity, activity = activity) {

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)
        // Kept in onDestroyCompositeDisposable from BaseViewModel. If the activity has been
        // collected when the entry completes, the weak reference gives null and nothing opens.
        onDestroyCompositeDisposable.add(
            LoginHelper.loginTemp(loginManager, hostInfoProvider, deepLinkResolver, projectRepository)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ activityWeakReference.get()?.goToMainActivity() }, {
                    it.printStackTrace()
                    // Replaced without addToBackStack, so pressing back on the initial screen
                    // doesn't return to this screen.
                    fragmentManager.beginTransaction().replace(R.id.setup_container, InitialScreen()).commit()
                })
        )
    }
}
