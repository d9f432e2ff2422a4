package com.draratro.immersive_audio.sal;

/**
 * Result codes of the immersive audio library.
 */
public enum SiaResult {
    /**
     * MainActivity counts only SUCCESS as a finished optimization; any other result sets
     * optimizationDone false.
     */
    SUCCESS,
    OPTIMIZING,
    INVALID_ARG,
    NETWORK_OFFLINE,
    NOT_SUPPORTED,
    NOT_STARTED,
    NOT_FOUND,
    CANCELLED,
    SERVER_ERROR,
    INVALID_DATA,
    CANNOT_WRITE,
    STANDARD_BRIR_NOT_FOUND,
    INTERNAL_ERROR,
}
