package com.draratro.immersive_audio.sal;

/**
 * Result of comparing the server's HRTF manifest with the client metafile.
 */
public enum SiaHrtfUpdateState {
    UP_TO_DATE,
    NEED_UPLOAD,
    /**
     * ERROR means the comparison reached neither of the other two results.
     */
    ERROR,
}
