/*
 * Lists shared-item states; each state string equals its constant name.
 */
package com.elmevel.sony360ramobile.shared

enum class SharedContentState(val state: String) {
    OWNED("OWNED"),
    CHECKOUT("CHECKOUT")
}
