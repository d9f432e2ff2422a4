package com.elmevel.sony360ramobile.shared

/** How a live show is streamed: from a file of the media library, or from outside with S3 chat. */
enum class LiveStreamType {
    /**
     * Gson reads these by exact constant name, so renaming breaks parsing.
     */
    MEDIA_LIBRARY,
    EXTERNAL_WITH_S3
}
