package com.elmevel.sony360ramobile.shared.cloud

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Sees each failed cloud call: a refused access token (the session is no longer valid) is passed
 * to getError(), whose subscriber logs the user out. The call's own error is kept.
 */
class CloudErrorHandler {

    /**
     * A PublishSubject, so an error sent before anyone subscribes is lost.
     */
    private val errors = PublishSubject.create<CloudErrorResponse>()

    fun handleApiError(error: Throwable): Completable {
        // Only Unauthorized reaches getError(). Every other failure is just passed on.
        retrofitResponse(error)?.takeIf { it.cloudErrorType == CloudErrorType.Unauthorized }?.let { errors.onNext(it) }
        return Completable.error(error)
    }

    fun getError(): Observable<CloudErrorResponse> = errors
}
