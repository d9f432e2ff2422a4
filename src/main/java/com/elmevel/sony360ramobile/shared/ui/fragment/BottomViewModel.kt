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
import com.elmevel.sony360ramobile.shared.RxBus
import java.lang.ref.WeakReference

/**
 * The view model of a screen above the player bar: keeps the player's bottom margin and hears of the player's
 * view type while the screen's view exists.
 */
open class BottomViewModel(
    val playerControlViewModel: PlayerControlViewModel,
    context: Context? = null,
    rxBus: RxBus? = null,
    fragmentManager: FragmentManager,
    activity: Activity
) : BaseViewModel(context ?: activity, rxBus, activity) {

    protected val fragmentManagerWeakReference = WeakReference(fragmentManager)

    val dynamicBottomMargin: ObservableField<Int> get() = playerControlViewModel.dynamicBottomMargin

    private val playerTypeCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            playerControlViewModel.playerViewType.get()?.let { onPlayerStateChanged(it) }
        }
    }

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)
        playerControlViewModel.playerViewType.addOnPropertyChangedCallback(playerTypeCallback)
    }

    override fun onDestroyView(context: Context) {
        playerControlViewModel.playerViewType.removeOnPropertyChangedCallback(playerTypeCallback)
        super.onDestroyView(context)
    }

    open fun onPlayerStateChanged(type: PlayerViewType) {
    }
}
