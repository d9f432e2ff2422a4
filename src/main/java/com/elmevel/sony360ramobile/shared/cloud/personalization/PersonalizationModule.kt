package com.elmevel.sony360ramobile.shared.cloud.personalization

import com.elmevel.sony360ramobile.shared.PersonalizationController
import org.koin.dsl.module

/** The personal HRTF check that runs once the audio library's service is bound. */
val salModule = module {
    single { PersonalizationService(get()) }
    // Singletons, so every injection shares one service and one controller.
    single { PersonalizationController(get()) }
}
