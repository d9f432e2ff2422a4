package com.elmevel.sony360ramobile.shared.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity

/** Adds the fragment over the container's current one, which stays hidden until back. */
fun FragmentManager.addFragment(fragment: Fragment, @IdRes containerId: Int, addToBackStack: Boolean) {
    // The tag is the class's simple name, so two fragments of one class share a tag.
    val transaction = beginTransaction().add(containerId, fragment, fragment.javaClass.simpleName)
    // The current fragment is hidden only when the transaction goes on the back stack, so back
    // shows it again. Without the back stack, the new fragment is added over a visible one.
    if (addToBackStack) findFragmentById(containerId)?.let { transaction.hide(it) }
    if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
    // commit() runs later and throws if the state is already saved.
    transaction.commit()
}

/** Opens the account set-up, handing on the link that opened this activity, if any. */
fun Activity.goToSetupActivity() {
    startActivity(Intent(this, AccountSetupActivity::class.java).setData(intent?.data))
}

/** Opens the main screen in place of this one. */
fun Activity.goToMainActivity() {
    startActivity(Intent(this, MainActivity::class.java))
    // finish() so that back does not return to this activity.
    finish()
}
