/*
 * Stand-in for the MPEG-H audio extension's extractor factory (the extension is not served): reads
 * the container formats that ExoPlayer's own DefaultExtractorsFactory reads.
 */
package com.google.android.exoplayer2.ext.mpeghaudio

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory

class MpeghExtractorFactory : ExtractorsFactory {
    override fun createExtractors(): Array<Extractor> = DefaultExtractorsFactory().createExtractors()
}
