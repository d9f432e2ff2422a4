package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.cloud.userAccount.User

import io.reactivex.Single

interface UserAccountRepository {
    fun hasUser(): Boolean

    fun getFirst(fromCache: Boolean = true, forceCache: Boolean = false): Single<User>
}
