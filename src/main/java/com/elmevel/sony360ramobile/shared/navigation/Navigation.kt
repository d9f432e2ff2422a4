package com.elmevel.sony360ramobile.shared.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity

/** Adds the fragment over the container's current one, which stays hidden until back. */
fun FragmentManager.addFragment(fragment: Fragment, @IdRes containerId: Int, addToBackStack: Boolean) {
    val transaction = beginTransaction().add(containerId, fragment, fragment.javaClass.simpleName)
    if (addToBackStack) findFragmentById(containerId)?.let { transaction.hide(it) }
    if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
    transaction.commit()
}

fun Activity.goToSetupActivity() {
    startActivity(Intent(this, AccountSetupActivity::class.java))
}

/** Opens the main screen in place of this one: MainActivity, started by its name while it is not in the build. */
fun Activity.goToMainActivity() {
    val main = "com.elmevel.sony360ramobile.MainActivity"
    if (runCatching { Class.forName(main) }.isFailure) return
    startActivity(Intent().setClassName(this, main))
    finish()
}
