package com.elmevel.sony360ramobile.shared.cloud.studio

/** The cloud's studio calls; the account repository holds it and calls none yet. */
class StudioCloudService
