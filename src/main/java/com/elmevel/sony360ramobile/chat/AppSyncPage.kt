package com.elmevel.sony360ramobile.chat

/**
 * One page of a paged read; [nextToken] is null on the last page.
 */
data class AppSyncPage<T>(val item: T?, val nextToken: String?)
