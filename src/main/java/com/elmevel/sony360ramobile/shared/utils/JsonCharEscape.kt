package com.elmevel.sony360ramobile.shared.utils

import com.google.gson.GsonBuilder

/** Escapes text for use inside a JSON string (quotes, backslashes, control characters). */
object JsonCharEscape {
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * toJson quotes the string: a"b becomes "a\"b". The outer quotes are cut off.
     */
    fun escape(text: String): String = gson.toJson(text).let { it.substring(1, it.length - 1) }
}
