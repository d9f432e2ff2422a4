/*
 * Sign-in providers whose constant names SignInEvent and SignUpEvent store as param.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class SignInSource {
	GOOGLE, FACEBOOK, EMAIL
}
