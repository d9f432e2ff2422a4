/*
 * Turns InitialScreen's clicks into navigation. Log-in and regular sign-up are added to the set-up
 * container through the fragment manager it was given, and the user guide link opens through the
 * activity.
 */
package com.elmevel.sony360ramobile.accountSetup.getstarted

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.accountSetup.login.LogIn
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpFragment
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpType
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import java.lang.ref.WeakReference

class InitialScreenViewModel(activity: Activity, private val fragmentManager: FragmentManager) : ViewModel() {

    /**
     * Held weakly so this view model doesn't keep the activity alive; once the activity is gone,
     * the guide click does nothing.
     */
    private val activityWeakReference = WeakReference(activity)

    fun onLogInClicked() {
        fragmentManager.addFragment(LogIn(), R.id.setup_container, true)
    }

    fun onCreateAccountClicked() {
        fragmentManager.addFragment(SignUpFragment.newInstance(SignUpType.Regular), R.id.setup_container, true)
    }

    fun onUserGuideClicked() {
        activityWeakReference.get()?.launchActivityForUrl(R.string.user_guide_link)
    }
}
