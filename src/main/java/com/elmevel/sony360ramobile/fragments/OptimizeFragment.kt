package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draratro.immersive_audio.sal.SiaOptimizationInfo
import com.draratro.immersive_audio.sal.SiaResult
import com.draratro.immersive_audio.sal.SiaServerAccessListener
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.adapters.HeadsetListAdapter
import com.elmevel.sony360ramobile.adapters.createUIHeadsetView
import com.elmevel.sony360ramobile.shared.MainThreadDispatcher

/**
 * The Settings tab's optimization screen: the headsets optimized so far, the current one marked,
 * refreshed when the optimization state changes. Back, while it shows, returns to Settings.
 */
class OptimizeFragment : Fragment() {

    private lateinit var adapter: HeadsetListAdapter

    private val hpcListener = object : SiaServerAccessListener {
        override fun onOptimizationProgress(percentage: Int) {}
        override fun onOptimizationStarted(optimizationInfo: SiaOptimizationInfo?) {}
        override fun onOptimizationStateChanged(optimizationInfo: SiaOptimizationInfo?) {
            MainThreadDispatcher.post { reload() }
        }
        override fun onOptimizationCompleted(optimizationResult: SiaResult?) {}
    }

    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = parentFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_optimize, container, false)
        adapter = HeadsetListAdapter(emptyList(), requireContext())
        // A tapped row's headset becomes the current one; the service's state change reloads the list.
        adapter.itemClickListener = { (activity as MainActivity?)?.setPreferredCp(it) }
        view.findViewById<RecyclerView>(R.id.headset_list).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity?)?.registerHPCListener(hpcListener)
        backCallback.isEnabled = true
        reload()
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity?)?.unregisterHPCListener(hpcListener)
        backCallback.isEnabled = false
    }

    private fun reload() {
        val activity = activity as MainActivity? ?: return
        val currentHS = activity.currentHS?.deviceName ?: ""
        adapter.items = activity.hpcHeadsetList.map { createUIHeadsetView(it, currentHS) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = OptimizeFragment()
    }
}
