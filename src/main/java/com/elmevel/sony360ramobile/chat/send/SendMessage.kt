package com.elmevel.sony360ramobile.chat.send

import com.elmevel.sony360ramobile.shared.cloud.userAccount.User

/**
 * A chat message to post to a show; [profile] is the sender's logo, if any.
 */
data class SendMessage(
        val showId: String,
        val studioId: String,
        val content: String,
        val username: String,
        val profile: String? = null
) {
    /**
     * A user with no studios still gets a message, with an empty studio id; the sender's profile
     * image URL becomes the logo.
     */
    companion object {
        /** The user's message: from their first studio, under their chat name (User.chatNick). */
        fun from(showId: String, user: User, content: String) = SendMessage(showId, user.studios.firstOrNull()?.uuid ?: "", content,
                user.chatNick(), user.profileImageUrl)
    }
}
