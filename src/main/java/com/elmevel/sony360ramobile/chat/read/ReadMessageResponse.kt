package com.elmevel.sony360ramobile.chat.read

/**
 * One chat message of a show; [timestamp] is in milliseconds.
 */
data class ReadMessageResponse(
        val showId: String,
        val id: String,
        val content: String,
        val username: String,
        val profileImageUrl: String?,
        val timestamp: Long
)
