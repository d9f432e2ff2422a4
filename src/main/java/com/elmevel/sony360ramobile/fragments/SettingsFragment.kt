/*
 * Builds the settings screen: a title, a version label, and actions for optimizing, logging out
 * and unsubscribing, plus a label naming the currently optimized headset. Logout and unsubscribe
 * each open a confirmation dialog. On confirm, the matching view-model call runs, then the app
 * opens the setup activity and finishes the current one. Two listeners are created and registered
 * with MainActivity in onResume and unregistered in onPause. While resumed, optimization events
 * from either listener refresh the headset label through reloadHPCData. Notification settings are
 * saved in onStop.
 */
package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.Observable
import androidx.databinding.ObservableField

import com.draratro.immersive_audio.sal.SiaOptimizationInfo
import com.draratro.immersive_audio.sal.SiaResult
import com.draratro.immersive_audio.sal.SiaServerAccessListener
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.adapters.UIHeadsetView
import com.elmevel.sony360ramobile.adapters.createUIHeadsetView
import com.elmevel.sony360ramobile.databinding.FragmentSettingsBinding
import com.elmevel.sony360ramobile.shared.MainThreadDispatcher
import com.elmevel.sony360ramobile.shared.extensions.deviceSupports360Audio
import com.elmevel.sony360ramobile.shared.extensions.gone
import com.elmevel.sony360ramobile.shared.extensions.show
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import com.elmevel.sony360ramobile.shared.navigation.goToSetupActivity
import com.elmevel.sony360ramobile.shared.ui.views.DialogFactory
import com.elmevel.sony360ramobile.viewmodels.HPCSettingViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SettingsFragment : BaseFragment<FragmentSettingsBinding, HPCSettingViewModel>() {

    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()

    /**
     * The view model receives the hosting activity, the parent fragment manager and the
     * activity-scoped player view model. These parameters are resolved lazily, on the view model's
     * first access, which happens inside onCreateView.
     */
    internal val settingsViewModel: HPCSettingViewModel by viewModel {
        parametersOf(activity, parentFragmentManager, playerControlViewModel)
    }

    override fun getBindingVariable(): Int = BR.viewModel

    override fun getViewModel(): HPCSettingViewModel = settingsViewModel

    override fun layoutRes(): Int = R.layout.fragment_settings

    /**
     * Kept in a field so onPause can unregister the same instance that onResume registered.
     */
    private var optimizationDoneCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * Kept for the same reason as the optimization callback: unregistering needs the exact
     * instance registered in onResume.
     */
    private var hpcListener: SiaServerAccessListener? = null

    /**
     * Holds the label for the current optimized headset; it stays null until onCreateView finds
     * the view.
     */
    private var currentHS: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion relies on the base fragment always returning an inflated view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val fragmentName = view.findViewById<TextView>(R.id.fragment_name)
        fragmentName.text = requireContext().getString(R.string.settingsTabButton)
        currentHS = view.findViewById(R.id.current_optimized_hs)

        val versionString = getString(R.string.version)
        // The version resource is a format string filled with two fixed literal arguments.
        viewDataBinding.versionLabel.text = String.format(versionString, "1.6", "201")

        viewDataBinding.optimizeLayout.setOnClickListener {
            parentFragmentManager.addFragment(
                OptimizeFragment.newInstance(),
                R.id.main_content_container,
                true
            )
        }

        viewDataBinding.logoutTextView.setOnClickListener {
            val activity = activity as MainActivity?
            if (activity != null) {
                DialogFactory.createAppDialog(
                    activity,
                    R.layout.logout_dialog,
                    R.id.dialog_content_wrap,
                    R.id.logout_button,
                    R.id.cancel_button,
                    {
                        // The subscription is tracked in compositeDisposable with the fragment's
                        // other subscriptions. Because of onErrorComplete, a failed logout still
                        // completes, so the user is sent to setup either way.
                        compositeDisposable.add(
                            settingsViewModel.onLogoutClicked()
                                .onErrorComplete()
                                .subscribe(
                                    {
                                        activity.goToSetupActivity()
                                        activity.finish()
                                    },
                                    { it.printStackTrace() })
                        )
                    }
                )
            }
        }

        // Forwards the activity and the parent container to the view model's own view setup.
        settingsViewModel.onCreateView(requireActivity(), container)

        // Optimization is only offered on devices without built-in 360 audio support
        viewDataBinding.optimizationWrapLayout.visible(context?.deviceSupports360Audio() == false)

        viewDataBinding.unsubscribeView.setOnClickListener {
            val activity = activity as MainActivity?
            if (activity != null) {
                DialogFactory.createAppDialog(
                    requireContext(),
                    R.layout.unsubscribe_confirm_dialog,
                    R.id.dialog_content_wrap,
                    R.id.ok_button,
                    R.id.cancel_button,
                    {
                        // As with logout, errors are turned into completion. observeOn moves the
                        // navigation and finish calls onto the Android main thread.
                        compositeDisposable.add(
                            settingsViewModel.onUnsubscribeClicked()
                                .onErrorComplete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    activity.goToSetupActivity()
                                    activity.finish()
                                }, { it.printStackTrace() })
                        )
                    }
                )
            }
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // The local copy gives a stable value that the null check can smart-cast, which a mutable
        // property cannot.
        val optimizationDoneCallback = optimizationDoneCallback
        if (optimizationDoneCallback != null) {
            val activity = activity as MainActivity?
            activity?.unregisterOptimizationListener(optimizationDoneCallback)
        }

        val hpcListener = hpcListener
        if (hpcListener != null) {
            val activity = activity as MainActivity?
            activity?.unregisterHPCListener(hpcListener)
        }
    }

    override fun onResume() {
        super.onResume()

        // A fresh callback is built on every resume, replacing the one unregistered in onPause.
        optimizationDoneCallback = object : Observable.OnPropertyChangedCallback() {

            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                // Assumes the observable is an ObservableField; changes that leave the field null
                // are ignored and cause no refresh.
                if ((observable as ObservableField<*>).get() == null) return
                reloadHPCData()
            }
        }

        hpcListener = object: SiaServerAccessListener {
            override fun onOptimizationProgress(percentage: Int) {
            }

            override fun onOptimizationStarted(optimizationInfo: SiaOptimizationInfo?) {
            }

            override fun onOptimizationStateChanged(optimizationInfo: SiaOptimizationInfo?) {
                // Only state changes trigger a refresh. The refresh is handed to
                // MainThreadDispatcher instead of touching the view directly inside the callback.
                MainThreadDispatcher.post {
                    reloadHPCData()
                }
            }

            override fun onOptimizationCompleted(optimizationResult: SiaResult?) {
            }
        }

        val activity = activity as MainActivity?
        activity?.registerOptimizationListener(optimizationDoneCallback!!)
        // Registration happens only while the fragment is resumed; the non-null assertions hold
        // because both fields were assigned just above.
        activity?.registerHPCListener(hpcListener!!)

        // Refreshes at once so the label reflects any change that happened while the fragment was
        // paused.
        reloadHPCData()
    }

    private fun reloadHPCData() {
        // The label is shown only when the activity has headsets and also a current one. For
        // example, two headsets but no current headset means the label is hidden.
        if (getHeadsetList().isEmpty()) {
            currentHS?.gone()
        } else {
            val info = (activity as MainActivity?)?.currentHS
            if (info == null) {
                currentHS?.gone()
                return
            }

            currentHS?.text = info.deviceName
            currentHS?.show()
        }
    }

    /**
     * Returns an empty list when the fragment is detached. Otherwise each headset is mapped with
     * the current device name, or "" when there is none; reloadHPCData uses only the emptiness of
     * the result.
     */
    private fun getHeadsetList() : List<UIHeadsetView> {
        val activity = activity as MainActivity? ?: return emptyList()
        val currentHS = activity.currentHS?.deviceName ?: ""
        return activity.hpcHeadsetList.map {
            createUIHeadsetView(it, currentHS)
        }
    }

    override fun onStop() {
        super.onStop()
        // Persists notification settings each time the fragment stops.
        getViewModel().saveNotificationsState()
    }

    companion object {
        @JvmStatic
        fun newInstance() = SettingsFragment()
    }

}
