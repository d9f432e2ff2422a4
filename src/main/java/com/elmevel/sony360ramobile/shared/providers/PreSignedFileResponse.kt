package com.elmevel.sony360ramobile.shared.providers

/** A short-lived url of a media file, by the file's id. */
data class PreSignedFileResponse(val fileId: String, val url: String?)
