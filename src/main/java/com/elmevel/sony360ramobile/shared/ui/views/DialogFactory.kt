package com.elmevel.sony360ramobile.shared.ui.views

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

object DialogFactory {
    /**
     * Shows the layout as a dialog: the ok view runs [onOk] and closes it, the cancel view closes it.
     * [contentId] is the dialog's content; a tap outside it closes the dialog too.
     */
    fun createAppDialog(
        context: Context,
        @LayoutRes layout: Int,
        @IdRes contentId: Int,
        @IdRes okId: Int,
        @IdRes cancelId: Int,
        onOk: () -> Unit
    ): AlertDialog {
        val view = LayoutInflater.from(context).inflate(layout, null)
        // Inflated with no parent, so the layout's root layout_ attributes are not applied.
        val dialog = AlertDialog.Builder(context).setView(view).create()
        // A tap on the root outside the content closes the dialog.
        view.setOnClickListener { dialog.dismiss() }
        // Clickable content takes its own taps, so they don't reach the root and close the dialog.
        // If contentId is missing, this step is skipped.
        view.findViewById<android.view.View>(contentId)?.isClickable = true
        // The ok and cancel views must exist in the layout; a missing one makes this call throw.
        view.findViewById<android.view.View>(okId).setOnClickListener {
            dialog.dismiss()
            onOk()
        }
        view.findViewById<android.view.View>(cancelId).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }
}
