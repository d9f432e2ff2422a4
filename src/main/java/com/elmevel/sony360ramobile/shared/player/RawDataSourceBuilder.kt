package com.elmevel.sony360ramobile.shared.player

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/** Media sources for tracks the app holds itself (files, assets, raw resources), by their url. */
class RawDataSourceBuilder(private val context: Context) {

    /**
     * DefaultDataSourceFactory reads file, asset, content and raw-resource urls, and http as well.
     * The extractorsFactory decides which containers are parsed.
     */
    fun build(extractorsFactory: ExtractorsFactory, url: String): MediaSource =
        ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, "AC"), extractorsFactory)
            .createMediaSource(MediaItem.fromUri(url))
}
