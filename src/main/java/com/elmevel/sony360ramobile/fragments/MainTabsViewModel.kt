/*
 * Decides whether the tab strip is hidden from accessibility services, watching two fields of
 * PlayerControlViewModel from construction until clear is called.
 */
package com.elmevel.sony360ramobile.fragments

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField

/** The tab strip: hidden from accessibility services while the expanded player covers it. */
class MainTabsViewModel(private val playerControlViewModel: PlayerControlViewModel) {
    val accessibilityFlag = ObservableField(View.IMPORTANT_FOR_ACCESSIBILITY_YES)

    private val playerListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Covered only when the player is shown and expanded; a null shown flag counts as not
            // shown.
            val covered = playerControlViewModel.playerShownField.get() == true &&
                    playerControlViewModel.playerViewType.get() == PlayerViewType.Expanded
            accessibilityFlag.set(if (covered) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }

    /**
     * The flag is recomputed only when either field changes, so it stays YES until then.
     */
    init {
        playerControlViewModel.playerViewType.addOnPropertyChangedCallback(playerListener)
        playerControlViewModel.playerShownField.addOnPropertyChangedCallback(playerListener)
    }

    /**
     * Detaches the listener; without this the player view model keeps a reference to this object.
     */
    fun clear() {
        playerControlViewModel.playerViewType.removeOnPropertyChangedCallback(playerListener)
        playerControlViewModel.playerShownField.removeOnPropertyChangedCallback(playerListener)
    }
}
