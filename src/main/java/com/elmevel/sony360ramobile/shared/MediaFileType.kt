/*
 * Maps media kinds to their type strings; isMediaFile accepts only the audio, multi-source audio
 * and video strings and rejects null.
 */
package com.elmevel.sony360ramobile.shared

enum class MediaFileType(val type: String) {
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    OTHER("OTHER"),
    REDIRECTION("REDIRECTION_SOURCE"),
    MULTI_SOURCE_AUDIO("MULTI_SOURCE_AUDIO"),
    IMAGE("IMAGE"),
    ;
    companion object{
        fun isMediaFile(fileType:String?) = fileType == AUDIO.type || fileType == MULTI_SOURCE_AUDIO.type  || fileType == VIDEO.type
    }
}
