/*
 * Lazily supplies the fragment's host activity as the ViewModelStoreOwner, casting it anew on
 * every call.
 */
package com.elmevel.sony360ramobile.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ActivityStoreOwnerProvider(private val fragment: Fragment) : () -> ViewModelStoreOwner {
    override fun invoke() = fragment.activity as ViewModelStoreOwner
}
