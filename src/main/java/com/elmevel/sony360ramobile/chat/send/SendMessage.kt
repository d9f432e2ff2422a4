package com.elmevel.sony360ramobile.chat.send

/**
 * A chat message to post to a show; [profile] is the sender's logo, if any.
 */
data class SendMessage(
        val showId: String,
        val studioId: String,
        val content: String,
        val username: String,
        val profile: String? = null
)
