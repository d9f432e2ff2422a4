/*
 * Collects the Koin modules that App.onCreate passes to startKoin. A module left out of this list
 * has none of its definitions available for injection.
 */
package com.elmevel.sony360ramobile

import com.elmevel.sony360ramobile.accountSetup.accountModule
import com.elmevel.sony360ramobile.chat.chatModule
import com.elmevel.sony360ramobile.qr.qrModule
import com.elmevel.sony360ramobile.viewmodels.settingsModule
import com.elmevel.sony360ramobile.shared.analytics.analyticsModule
import com.elmevel.sony360ramobile.shared.cloud.personalization.salModule
import com.elmevel.sony360ramobile.shared.player.playerModule

val appModules = listOf(accountModule, analyticsModule, chatModule, mainModule, salModule, playerModule, qrModule, settingsModule)
