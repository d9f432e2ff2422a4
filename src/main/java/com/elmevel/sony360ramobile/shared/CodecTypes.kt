package com.elmevel.sony360ramobile.shared

/** The MPEG-H (360 Reality Audio) codecs, as a track's metadata names them. */
enum class CodecTypes(private val codecName: String) {
    MHM1("mhm1"),
    MHA1("mha1");

    /**
     * Matches either codec or audioCodec, ignoring case. A null metadata never matches.
     */
    fun testFor(trackMetadata: TrackMetadata?): Boolean =
        trackMetadata != null && (codecName.equals(trackMetadata.codec, ignoreCase = true) ||
                codecName.equals(trackMetadata.audioCodec, ignoreCase = true))

    companion object {
        fun supportMH(trackMetadata: TrackMetadata?) = values().any { it.testFor(trackMetadata) }
    }
}
