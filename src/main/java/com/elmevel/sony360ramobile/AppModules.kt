package com.elmevel.sony360ramobile

import com.elmevel.sony360ramobile.accountSetup.accountModule

val appModules = listOf(accountModule)
