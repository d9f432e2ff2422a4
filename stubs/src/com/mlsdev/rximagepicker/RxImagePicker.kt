/*
 * Stand-in for the RxImagePicker library (not served): only the members that the app calls. The images are
 * picked through the platform's content picker (ACTION_GET_CONTENT, started from a headless fragment).
 */
package com.mlsdev.rximagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxImagePicker private constructor(private val fragmentManager: FragmentManager) {

    /** Emits the picked images' uris once; nothing when the picker is cancelled. */
    fun requestMultipleImages(): Observable<List<Uri>> = Observable.defer {
        val fragment = PickerFragment()
        fragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1)
        fragment.result
    }

    class PickerFragment : Fragment() {
        val result: PublishSubject<List<Uri>> = PublishSubject.create()

        @Deprecated("the platform's callback")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            parentFragmentManager.beginTransaction().remove(this).commit()
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            if (resultCode == Activity.RESULT_OK && uris.isNotEmpty()) result.onNext(uris)
            result.onComplete()
        }
    }

    companion object {
        @JvmStatic
        fun with(fragmentManager: FragmentManager) = RxImagePicker(fragmentManager)
    }
}
