/*
 * Supplies the fragment for each tab page, built fresh from the tab kind found at that index of
 * screens. The adapter is created with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on
 * screen is moved to the resumed state.
 */
package com.elmevel.sony360ramobile.adapters

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.fragments.HomeFragment
import com.elmevel.sony360ramobile.fragments.MyLiveFragment
import com.elmevel.sony360ramobile.fragments.SettingsWrapperFragment
import com.elmevel.sony360ramobile.qr.QRScanFragment

class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Page order comes from this list, not from TabItemInfo.position. By default Settings sits at
     * index 2 although its position is 3, and ScanQR is left out.
     */
    var screens: List<TabItemInfo> = listOf(TabItemInfo.Home, TabItemInfo.MyLive, TabItemInfo.Settings)

    override fun getCount() = screens.size

    override fun getItem(position: Int): Fragment =
        when (screens[position]) {
            TabItemInfo.Home -> HomeFragment.newInstance()
            TabItemInfo.MyLive -> MyLiveFragment.newInstance()
            TabItemInfo.Settings -> SettingsWrapperFragment.newInstance()
            TabItemInfo.ScanQR -> QRScanFragment.newInstance(false)
        }


    sealed class TabItemInfo(val position: Int, @StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
        object Home : TabItemInfo(0, R.string.homeTabButton, R.drawable.ic_home)
        object MyLive : TabItemInfo(1, R.string.myLiveTabButton, R.drawable.ic_mylist)
        object ScanQR : TabItemInfo(2, R.string.scanQRTabButton, R.drawable.ic_scan_qr)
        object Settings : TabItemInfo(3, R.string.settingsTabButton, R.drawable.ic_settings)
    }
}
