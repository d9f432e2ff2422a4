package com.elmevel.sony360ramobile.shared.cloud.personalization

/** The personal HRTF's manifest (the audio library's metafile text) as the cloud keeps it. */
data class ManifestUpload(val manifestMetadata: String?)
