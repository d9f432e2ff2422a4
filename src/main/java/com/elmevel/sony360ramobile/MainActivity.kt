/*
 * The launcher activity. onCreate keeps any optimization parameters from the opening URL. A
 * logged-out user is sent to account set-up. Otherwise it keeps a share token for the view model,
 * builds the tab pager and player fragments, and binds the SiaServerAccess service. Once the
 * service connects, it gets this activity's listener and the HPC listeners registered so far. The
 * personalization check then runs, and any stored URL data starts an optimization. Fragments reach
 * the service through currentHS, hpcHeadsetList, setPreferredCp and the register methods.
 * Completion is published through mainViewModel.optimizationDone.
 */
package com.elmevel.sony360ramobile

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import com.draratro.immersive_audio.sal.SiaCpInfo
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.draratro.immersive_audio.sal.SiaOptimizationInfo
import com.draratro.immersive_audio.sal.SiaResult
import com.draratro.immersive_audio.sal.SiaServerAccess
import com.draratro.immersive_audio.sal.SiaServerAccessListener
import com.elmevel.sony360ramobile.adapters.PagerAdapter
import com.elmevel.sony360ramobile.databinding.FragmentMainTabsBinding
import com.elmevel.sony360ramobile.fragments.LitePlayerControlFragment
import com.elmevel.sony360ramobile.fragments.MainTabsViewModel
import com.elmevel.sony360ramobile.fragments.PlayerControlFragment
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.fragments.ShowDetailsFragment
import com.elmevel.sony360ramobile.shared.DeepLinkResolver
import com.elmevel.sony360ramobile.shared.Direction
import com.elmevel.sony360ramobile.shared.HPCData
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.TabNavigate
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.utils.SharedContentTempStore
import com.elmevel.sony360ramobile.viewmodels.MainActivityViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The main screen, the launcher: a user who isn't logged in goes to the account set-up. Holds the tabs
 * (Home, My Live, Settings), the details shown over them and the player, and the headphone
 * personalization service that Settings reads.
 */
class MainActivity : AppCompatActivity() {

    private val loginManager: LoginManager by inject()
    private val rxBus: RxBus by inject()
    private val deepLinkResolver: DeepLinkResolver by inject()
    private val tempStore: SharedContentTempStore by inject()
    private val playerControlViewModel: PlayerControlViewModel by viewModel()
    /**
     * Koin builds this view model with the player view model and this activity as parameters, in
     * the (player, activity) order of its definition in mainModule.
     */
    private val mainViewModel: MainActivityViewModel by viewModel { parametersOf(playerControlViewModel, this) }
    private var tabsViewModel: MainTabsViewModel? = null
    private var tabsBinding: FragmentMainTabsBinding? = null
    private val disposables = CompositeDisposable()
    private var siaServerAccess: SiaServerAccess? = null
    /**
     * Keeps listeners added before the service connects; onServiceConnected registers them all.
     * After a connection, registerHPCListener also registers a listener directly.
     */
    private val hpcListeners = ArrayList<SiaServerAccessListener>()
    /**
     * Holds bindService's result, so onDestroy unbinds only a binding that was made.
     */
    private var bound = false

    /** The headset that the personalization service optimizes for, if any. */
    val currentHS: SiaCpInfo? get() = siaServerAccess?.currentCp
    /**
     * Empty, never null, while the service is not connected.
     */
    val hpcHeadsetList: List<SiaCpInfo> get() = siaServerAccess?.cpList ?: emptyList()

    /**
     * True only when the service is connected and reports a current CP.
     */
    fun isHPCEnabled() = currentHS != null

    /** Makes the optimized headset [deviceName] the current one. */
    fun setPreferredCp(deviceName: String) = siaServerAccess?.setPreferredCp(deviceName)

    private val optimizationListener = object : SiaServerAccessListener {
        override fun onOptimizationProgress(percentage: Int) {}
        override fun onOptimizationStarted(optimizationInfo: SiaOptimizationInfo?) {}
        override fun onOptimizationStateChanged(optimizationInfo: SiaOptimizationInfo?) {}
        // Any result except SUCCESS, null included, sets optimizationDone to false.
        override fun onOptimizationCompleted(optimizationResult: SiaResult?) {
            // runOnUiThread runs the update at once when already on the main thread and posts it
            // otherwise.
            runOnUiThread { mainViewModel.optimizationDone.set(optimizationResult == SiaResult.SUCCESS) }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // If the binder is of another type, the method returns and siaServerAccess stays null.
            val service = (binder as? SiaServerAccess.LocalBinder)?.service ?: return
            siaServerAccess = service
            service.registerListener(optimizationListener)
            hpcListeners.forEach { service.registerListener(it) }
            // The personalization check is requested before the stored optimization starts. That
            // start rebuilds a query string from the stored fields, dropping null ones and
            // URI-encoding values: hrtf "a", cp null, app "x b" give "hrtf=a&app=x%20b".
            // getAndClearHPCData means the stored data is used only once.
            mainViewModel.runPersonalizationCheck(this@MainActivity, service)
            // An Open URL that reached the app starts the headphone optimization it names.
            tempStore.getAndClearHPCData()?.let { hpc ->
                service.startOptimize(listOf("hrtf" to hpc.hrtf, "cp" to hpc.cp, "app" to hpc.app, "dev" to hpc.dev,
                    "devtype" to hpc.devType, "vendor" to hpc.vendor).filter { it.second != null }
                    .joinToString("&") { "${it.first}=${Uri.encode(it.second)}" })
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Until the next connection, currentHS is null and isHPCEnabled is false. Listeners
            // stay in hpcListeners and are registered again on reconnection.
            siaServerAccess = null
        }
    }

    private val hiddenCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // A null isHidden counts as shown; only true hides both the tabs and the details.
            val hidden = mainViewModel.isHidden.get() == true
            findViewById<View>(R.id.main_tabs_container).visible(!hidden)
            findViewById<View>(R.id.details_container).visible(!hidden)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The resource's base URL has "images/" appended directly, before any screen loads chat
        // author pictures.
        Constants.PICTURE_LOGO_ENDPOINT = getString(R.string.cloud_base_url) + "images/"
        // An Open URL's optimization data is kept (in the preferences) across the set-up's log-in.
        intent.data?.takeIf { it.isHierarchical && it.getQueryParameter("hrtf") != null }?.let {
            // Only hierarchical URLs with an hrtf parameter are stored; getQueryParameter throws
            // on opaque URIs, which isHierarchical rules out.
            tempStore.storeHPCContent(HPCData(it.getQueryParameter("hrtf"), it.getQueryParameter("cp"), it.getQueryParameter("dev"),
                it.getQueryParameter("devtype"), it.getQueryParameter("app"), it.getQueryParameter("vendor")))
        }
        // The optimization data is stored before this check, so a logged-out user's data survives
        // the finish below.
        if (!loginManager.isLoggedIn()) {
            // The setup gets the share link that opened the app, for its anonymous log-in.
            startActivity(Intent(this, AccountSetupActivity::class.java).setData(intent.data))
            // Returning here skips the tabs, player and service binding; onDestroy then finds
            // tabsBinding null and skips its cleanup.
            finish()
            return
        }
        // A share link (this one, or the one that the setup logged in with) is kept for the data
        // reload that the view model starts, which opens its live show.
        intent.data?.let { deepLinkResolver.resolve(it) }
        // blockingAwait holds this thread until the token is stored, so it exists before the view
        // model's onCreateView runs below. The resolver is then given null.
        deepLinkResolver.getCurrentDeepLinkData()?.shareToken?.let {
            tempStore.storeSharedContent(it).blockingAwait()
            deepLinkResolver.resolve(null)
        }
        setContentView(R.layout.activity_main)
        setUpTabs()
        // Only on a fresh start: after recreation the fragment manager restores both player
        // fragments, and adding them again would duplicate them. commitNow makes them present
        // before the view model's setup.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.player_container, LitePlayerControlFragment.newInstance())
                .add(R.id.player_container, PlayerControlFragment.newInstance()).commitNow()
        }
        mainViewModel.backCallback = { supportFragmentManager.popBackStack() }
        mainViewModel.isHidden.addOnPropertyChangedCallback(hiddenCallback)
        // Must follow setContentView, since it is given the main_root view from that layout.
        mainViewModel.onCreateView(this, findViewById(R.id.main_root))
        // Only TabNavigate events pass, and they are observed on the main thread because navigate
        // changes the pager. An error is printed and ends the subscription.
        disposables.add(rxBus.getEvents().filter { it is TabNavigate }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ navigate((it as TabNavigate).direction) }, { it.printStackTrace() }))
        // BIND_AUTO_CREATE creates the service if it isn't running; the connection callbacks above
        // fire later.
        bound = bindService(Intent(this, SiaServerAccess::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    private fun setUpTabs() {
        val binding = FragmentMainTabsBinding.inflate(layoutInflater, findViewById(R.id.main_tabs_container), true)
        val pagerAdapter = PagerAdapter(supportFragmentManager)
        tabsViewModel = MainTabsViewModel(playerControlViewModel)
        binding.viewModel = tabsViewModel
        // A limit equal to the page count keeps every tab's page alive, so switching tabs doesn't
        // recreate their fragments.
        binding.viewPager.offscreenPageLimit = pagerAdapter.count
        binding.viewPager.adapter = pagerAdapter
        binding.tabs.setupWithViewPager(binding.viewPager)
        // setupWithViewPager has already created one tab per page, so tab i gets the title and
        // icon of screens[i].
        pagerAdapter.screens.forEachIndexed { index, info ->
            binding.tabs.getTabAt(index)?.setText(info.titleRes)?.setIcon(info.iconRes)
        }
        tabsBinding = binding
    }

    /** Home goes to the Home tab; a list direction goes to My Live and opens the show it names. */
    private fun navigate(direction: Direction) {
        // Navigation events that arrive before setUpTabs has run are ignored.
        val binding = tabsBinding ?: return
        val screens = (binding.viewPager.adapter as PagerAdapter).screens
        when (direction) {
            is Direction.Home -> binding.viewPager.currentItem = screens.indexOf(PagerAdapter.TabItemInfo.Home)
            is Direction.List -> {
                binding.viewPager.currentItem = screens.indexOf(PagerAdapter.TabItemInfo.MyLive)
                // The show opens only when the direction carries an id, after the pager has moved
                // to My Live.
                direction.id?.let { ShowDetailsFragment.open(this, it, false) }
            }
        }
    }

    override fun onBackPressed() {
        when {
            // Back first collapses an expanded player, then pops a details entry, and only then
            // leaves the activity.
            playerControlViewModel.playerViewType.get() != PlayerViewType.Collapsed -> playerControlViewModel.onPlayerCollapsed()
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            else -> super.onBackPressed()
        }
    }

    /**
     * Fragments observe optimizationDone to learn of the completion reported by
     * optimizationListener. They unregister with the same callback object.
     */
    fun registerOptimizationListener(callback: Observable.OnPropertyChangedCallback) =
        mainViewModel.optimizationDone.addOnPropertyChangedCallback(callback)

    fun unregisterOptimizationListener(callback: Observable.OnPropertyChangedCallback) =
        mainViewModel.optimizationDone.removeOnPropertyChangedCallback(callback)

    fun registerHPCListener(listener: SiaServerAccessListener) {
        hpcListeners.add(listener)
        // Before the connection, the listener is only stored; onServiceConnected registers it.
        siaServerAccess?.registerListener(listener)
    }

    fun unregisterHPCListener(listener: SiaServerAccessListener) {
        hpcListeners.remove(listener)
        // Removing it from the list as well keeps a later reconnection from registering it again.
        siaServerAccess?.unregisterListener(listener)
    }

    override fun onDestroy() {
        // tabsBinding is null only when onCreate returned early for a logged-out user; then
        // nothing was set up and there is nothing to release.
        if (tabsBinding != null) {
            disposables.clear()
            mainViewModel.isHidden.removeOnPropertyChangedCallback(hiddenCallback)
            tabsViewModel?.clear()
            siaServerAccess?.unregisterListener(optimizationListener)
            // Unbinding only when bindService succeeded.
            if (bound) unbindService(connection)
            mainViewModel.onDestroyView(this)
        }
        super.onDestroy()
    }
}
