/*
 * Identifies, by show id, which show's live configuration to read.
 */
package com.elmevel.sony360ramobile.chat.read

data class LiveShowConfigCriteria(val showId: String)
