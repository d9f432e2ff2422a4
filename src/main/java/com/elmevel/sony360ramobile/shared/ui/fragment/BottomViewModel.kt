/*
 * Base for tab view models laid over the player, turning two outside signals into hooks that
 * subclasses override. Between onCreateView and onDestroyView it listens to the player's view type
 * and passes each non-null value to onPlayerStateChanged. When a bus was given, it also calls
 * onDataReload on the main thread for every DataReloadEvent.
 */
package com.elmevel.sony360ramobile.shared.ui.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.DataReloadEvent
import com.elmevel.sony360ramobile.shared.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

/**
 * A tab's view model above the player: its list keeps the player's bottom margin free, and it hears
 * the player's view-type changes while its view exists.
 */
open class BottomViewModel(
    val playerControlViewModel: PlayerControlViewModel,
    context: Context? = null,
    private val rxBus: RxBus? = null,
    fragmentManager: FragmentManager,
    activity: Activity
) : BaseViewModel(context ?: activity, rxBus, activity = activity) {

    protected val fragmentManagerWeakReference = WeakReference(fragmentManager)

    /**
     * Read through on each access, so bindings see the player's own field and its changes.
     */
    val dynamicBottomMargin: ObservableField<Int> get() = playerControlViewModel.dynamicBottomMargin

    /**
     * Kept as one instance so that onDestroyView can remove the very callback that onCreateView
     * added.
     */
    private val playerTypeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            playerControlViewModel.playerViewType.get()?.let { onPlayerStateChanged(it) }
        }
    }

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)
        playerControlViewModel.playerViewType.addOnPropertyChangedCallback(playerTypeListener)
        // Without a bus no reload events arrive and onDataReload never runs; errors on the bus
        // stream are only printed.
        rxBus?.let { bus ->
            onDestroyCompositeDisposable.add(bus.getEvents().filter { it == DataReloadEvent }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDataReload(context) }, { it.printStackTrace() }))
        }
    }

    /** Called when the cloud's data has been loaded again (DataReloadEvent). */
    open fun onDataReload(context: Context) {}

    override fun onDestroyView(context: Context) {
        super.onDestroyView(context)
        // Pairs with the add in onCreateView, so a destroyed view stops hearing player changes.
        playerControlViewModel.playerViewType.removeOnPropertyChangedCallback(playerTypeListener)
    }

    open fun onPlayerStateChanged(type: PlayerViewType) {}
}
