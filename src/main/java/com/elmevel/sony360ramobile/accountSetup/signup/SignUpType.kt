/*
 * Names the two sign-up modes and maps a stored name back to one, falling back to Regular.
 */
package com.elmevel.sony360ramobile.accountSetup.signup

sealed class SignUpType(val name: String) {
    object Regular : SignUpType("regular")
    object Anonymous : SignUpType("anonymous")

    companion object {
        fun getType(name: String): SignUpType {
            return if (name == Anonymous.name) Anonymous
            else Regular
        }
    }
}
