package com.elmevel.sony360ramobile.viewmodels

import androidx.databinding.ObservableField

/** A screen that shows a "no data" view in place of its list while it has nothing to show. */
interface NoDataContainerViewModel {
    val displayNoDataField: ObservableField<Boolean>
}

class NoDataContainerViewModelImpl : NoDataContainerViewModel {
    /**
     * Starts false, so the no-data view stays hidden until set.
     */
    override val displayNoDataField = ObservableField(false)
}
