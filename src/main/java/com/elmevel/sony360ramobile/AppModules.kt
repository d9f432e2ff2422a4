package com.elmevel.sony360ramobile

import com.elmevel.sony360ramobile.accountSetup.accountModule
import com.elmevel.sony360ramobile.chat.chatModule

val appModules = listOf(accountModule, chatModule)
