package com.elmevel.sony360ramobile.shared.fcm

/**
 * The order in which receivers get a push message: High first.
 */
enum class MessageReceiverPriority { High, Medium, Low }
