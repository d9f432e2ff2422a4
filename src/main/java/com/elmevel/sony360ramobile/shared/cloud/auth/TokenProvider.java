package com.elmevel.sony360ramobile.shared.cloud.auth;

import com.elmevel.sony360ramobile.shared.cloud.Optional;

import io.reactivex.Completable;
import io.reactivex.Observable;

/** Keeps the logged-in user's credentials and the access token that the cloud gives for them. */
public interface TokenProvider {

    /** The current credentials with their token, empty when logged out; new values follow. */
    Observable<Optional<PasswordCredentials>> getAsync();

    /** Asks the cloud for a token with these credentials and keeps both; fails when it refuses them. */
    Completable addAsync(PasswordCredentials credentials);

    /**
     * In TokenProviderImpl this clears the whole credentials, password included, and getAsync then
     * emits an empty Optional.
     */
    Completable deleteToken();

    /** Keeps a changed password with the current credentials. */
    Completable updatePassword(String newPassword);
}
