package com.elmevel.sony360ramobile.accountSetup.getstarted

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import java.lang.ref.WeakReference

class InitialScreenViewModel(activity: Activity, private val fragmentManager: FragmentManager) : ViewModel() {

    private val activityWeakReference = WeakReference(activity)

    fun onLogInClicked() {
    }

    fun onCreateAccountClicked() {
    }

    fun onUserGuideClicked() {
        activityWeakReference.get()?.launchActivityForUrl(R.string.user_guide_link)
    }
}
