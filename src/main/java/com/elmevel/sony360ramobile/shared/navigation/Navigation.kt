package com.elmevel.sony360ramobile.shared.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity

fun FragmentManager.addFragment(fragment: Fragment, @IdRes containerId: Int, addToBackStack: Boolean) {
    val transaction = beginTransaction().add(containerId, fragment, fragment.javaClass.simpleName)
    if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
    transaction.commit()
}

fun Activity.goToSetupActivity() {
    startActivity(Intent(this, AccountSetupActivity::class.java))
}
