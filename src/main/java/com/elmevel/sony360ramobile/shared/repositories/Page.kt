package com.elmevel.sony360ramobile.shared.repositories

/** A page of a list that the cloud hands out in pages. */
data class Page(val page: Int = 0, val size: Int = 20)
