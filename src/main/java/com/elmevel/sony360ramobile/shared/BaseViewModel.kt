package com.elmevel.sony360ramobile.shared

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * A screen's view model: what it subscribes while its view exists goes in
 * onDestroyCompositeDisposable, what lives as long as the model in onClearedCompositeDisposable.
 */
open class BaseViewModel(context: Context, rxBus: RxBus? = null, activity: Activity? = null) : ViewModel() {

    /**
     * Held weakly so the model, which outlives the screen, doesn't keep a destroyed activity
     * alive.
     */
    protected val activityWeakReference = WeakReference(activity)

    protected val onDestroyCompositeDisposable = CompositeDisposable()

    protected val onClearedCompositeDisposable = CompositeDisposable()

    /** What the screen does on back, e.g. closing the details over the tabs before a show plays. */
    var backCallback: (() -> Unit)? = null

    open fun onCreateView(context: Context, viewContainer: View?) {
    }

    open fun onDestroyView(context: Context) {
        onDestroyCompositeDisposable.clear()
    }

    /**
     * Clears both sets, so a view's subscriptions also end with the model if onDestroyView never
     * ran.
     */
    override fun onCleared() {
        onDestroyCompositeDisposable.clear()
        onClearedCompositeDisposable.clear()
        super.onCleared()
    }
}
