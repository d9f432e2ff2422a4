package com.elmevel.sony360ramobile.fragments

import android.view.View

/** The base of the player views' holders: the root that their views are looked up in. */
open class PlayerViewHolder(val rootView: View?)
