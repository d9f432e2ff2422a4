package com.elmevel.sony360ramobile

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.draratro.immersive_audio.sal.SiaCpInfo
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.draratro.immersive_audio.sal.SiaOptimizationInfo
import com.draratro.immersive_audio.sal.SiaResult
import com.draratro.immersive_audio.sal.SiaServerAccess
import com.draratro.immersive_audio.sal.SiaServerAccessListener
import com.elmevel.sony360ramobile.shared.LoginManager
import org.koin.android.ext.android.inject

/**
 * The main screen, the launcher: a user who isn't logged in goes to the account set-up. Holds the
 * headphone personalization service that Settings reads. (Its tabs, details and player, and
 * MainActivityViewModel, come in with the player's PlayerControlViewModel, which they all take.)
 */
class MainActivity : AppCompatActivity() {

    private val loginManager: LoginManager by inject()
    private var siaServerAccess: SiaServerAccess? = null
    private val hpcListeners = ArrayList<SiaServerAccessListener>()
    private val optimizationDone = ObservableField(false)

    /** The headset that the personalization service optimizes for, if any. */
    val currentHS: SiaCpInfo? get() = siaServerAccess?.currentCp
    val hpcHeadsetList: List<SiaCpInfo> get() = siaServerAccess?.cpList ?: emptyList()

    fun isHPCEnabled() = currentHS != null

    private val optimizationListener = object : SiaServerAccessListener {
        override fun onOptimizationProgress(percentage: Int) {}
        override fun onOptimizationStarted(optimizationInfo: SiaOptimizationInfo?) {}
        override fun onOptimizationStateChanged(optimizationInfo: SiaOptimizationInfo?) {}
        override fun onOptimizationCompleted(optimizationResult: SiaResult?) {
            runOnUiThread { optimizationDone.set(optimizationResult == SiaResult.SUCCESS) }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service = (binder as? SiaServerAccess.LocalBinder)?.service ?: return
            siaServerAccess = service
            service.registerListener(optimizationListener)
            hpcListeners.forEach { service.registerListener(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            siaServerAccess = null
        }
    }

    private var bound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Constants.PICTURE_LOGO_ENDPOINT = getString(R.string.cloud_base_url) + "images/"
        if (!loginManager.isLoggedIn()) {
            // The setup gets the share link that opened the app, for its anonymous log-in.
            startActivity(Intent(this, AccountSetupActivity::class.java).setData(intent.data))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        bound = bindService(Intent(this, SiaServerAccess::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun registerOptimizationListener(callback: Observable.OnPropertyChangedCallback) =
        optimizationDone.addOnPropertyChangedCallback(callback)

    fun unregisterOptimizationListener(callback: Observable.OnPropertyChangedCallback) =
        optimizationDone.removeOnPropertyChangedCallback(callback)

    fun registerHPCListener(listener: SiaServerAccessListener) {
        hpcListeners.add(listener)
        siaServerAccess?.registerListener(listener)
    }

    fun unregisterHPCListener(listener: SiaServerAccessListener) {
        hpcListeners.remove(listener)
        siaServerAccess?.unregisterListener(listener)
    }

    override fun onDestroy() {
        siaServerAccess?.unregisterListener(optimizationListener)
        if (bound) unbindService(connection)
        super.onDestroy()
    }
}
