package com.elmevel.sony360ramobile

/**
 * PICTURE_LOGO_ENDPOINT is set in MainActivity.onCreate; code that runs before that reads its
 * initial value.
 */
object Constants {
    /** Where a chat author's profile picture path is fetched from: the cloud's images (set from cloud_base_url at start). */
    var PICTURE_LOGO_ENDPOINT = ""
}
