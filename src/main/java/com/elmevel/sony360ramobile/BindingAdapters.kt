package com.elmevel.sony360ramobile

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/** The binding adapters that the *BindingImpl classes call. */

/** How long showWithTimer keeps its view shown. */
const val SHOW_TIMER_MS = 5000L

fun goneUnless(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun dynamicBottomMargin(view: View, bottomMargin: Int) {
    // Views whose layout params carry no margins are left unchanged.
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = bottomMargin
    // The params are assigned back because changing the field alone does not request a new layout.
    view.layoutParams = params
}

/** Shows the password's characters, or hides them behind dots, keeping the cursor where it was. */
fun showEditTextContent(editText: EditText, show: Boolean) {
    // Changing the transformation method moves the cursor, so its position is restored afterwards;
    // -1 means there was no selection.
    val selection = editText.selectionEnd
    editText.transformationMethod =
        if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
    // A negative selection is skipped because setSelection rejects it.
    if (selection >= 0) editText.setSelection(selection)
}

/** Shows the view for a while (a banner such as the network error), then hides it again. */
fun showWithTimer(view: View, show: Boolean) {
    view.visibility = if (show) View.VISIBLE else View.GONE
    // The hide runs SHOW_TIMER_MS (5 s) after each show, whatever the view shows by then;
    // show=false hides at once.
    if (show) view.postDelayed({ view.visibility = View.GONE }, SHOW_TIMER_MS)
}

fun setupPlayerView(playerView: PlayerView, player: Player?) {
    playerView.player = player
}
