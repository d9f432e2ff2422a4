/*
 * Enumerates three multi-source kinds, with no attached data or behaviour.
 */
package com.elmevel.sony360ramobile.shared

enum class MultiSourceType {
    SONY_360,
    DEFAULT,
    HI_RES
}
