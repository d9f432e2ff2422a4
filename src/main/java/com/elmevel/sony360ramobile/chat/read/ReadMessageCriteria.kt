package com.elmevel.sony360ramobile.chat.read

/**
 * Which messages of a show to read: a page of [limit] older messages, starting after [nextToken]
 * (null reads the newest page).
 */
data class ReadMessageCriteria(
        val showId: String,
        val limit: Int = 20,
        val offset: Int = 0,
        val nextToken: String? = null
)
