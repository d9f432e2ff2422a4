/*
 * Signs a user in and then replaces the locally stored projects with a freshly loaded first page.
 * A user can sign in with a username and password, or anonymously with host credentials. For
 * anonymous sign-in, the current deep link decides between a shared-studio registration and a
 * plain one. Every path chains login, then `deleteAll`, then `all(Page())`. The projects are
 * reloaded only after the delete completes. The returned `Completable` finishes only when the
 * first page arrives, and any failing step ends it with that error.
 */
package com.elmevel.sony360ramobile.viewmodels

import com.elmevel.sony360ramobile.shared.DeepLinkResolver
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider
import com.elmevel.sony360ramobile.shared.repositories.Page
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Holds no instance state; callers use the companion functions directly.
 */
class LoginHelper {

    companion object {

        /**
         * Logs in, clears stored projects, then waits for the first emission of the first project
         * page; the loaded data itself is discarded by `ignoreElement`.
         */
        fun loginUser(loginManager:LoginManager,
                      username:String,
                      password:String,
                      projectRepository:ProjectRepository):Completable{
            return loginManager.login(username, password)
                .flatMap {
                    // `toSingleDefault(it)` carries the login result past the delete, so the next
                    // step starts only once `deleteAll` has completed.
                    return@flatMap projectRepository
                            .deleteAll()
                            .toSingleDefault(it)
                            .flatMap {
                            return@flatMap projectRepository
                                    .all(Page())
                                    .firstOrError()
                                    .doOnSuccess {
                                        println("project_load loaded ${it.size}")
                                    }
                            }
                }
                .ignoreElement()
        }

        /**
         * Signs in anonymously using host credentials and whatever deep link data is currently
         * resolved, then refreshes projects the same way `loginUser` does.
         */
        fun loginTemp(loginManager: LoginManager,
                      hostInfoProvider: HostInfoProvider,
                      deepLinkResolver: DeepLinkResolver,
                      projectRepository: ProjectRepository): Completable{

            // Each lookup uses a safe call, so all four values are null when no deep link data
            // exists.
            val shareToken = deepLinkResolver.getCurrentDeepLinkData()?.shareToken
            val studioId =deepLinkResolver.getCurrentDeepLinkData()?.studioID
            val shareableId =deepLinkResolver.getCurrentDeepLinkData()?.shareableID
            val studioUUID =deepLinkResolver.getCurrentDeepLinkData()?.studioUUID

            // The shared-studio path needs both `studioId` and `shareToken`; a link with a
            // `shareToken` but no `studioID` falls through to plain anonymous registration.
            return when {
                studioId != null && shareToken != null -> loginManager.registerAndLoginAnonymous(hostInfoProvider.hostUsername,
                                                                                        hostInfoProvider.hostPassword,
                                                                                        shareToken,
                                                                                        studioId,
                                                                                        studioUUID,
                                                                                        shareableId)
                        .doOnSuccess {
                            println("Auth user registered, activating studio $studioId, content shared: ${it.first.paid}")
                        }
                        .flatMap {
                            // A studio is activated only when the first element of the
                            // registration result is not for purchase; otherwise the result passes
                            // through unchanged.
                            return@flatMap if (!it.first.isForPurchase()) loginManager.activateStudio(studioId).toSingleDefault(it) else Single.just(it)
                        }
                        .flatMap {
                            return@flatMap projectRepository
                                    .deleteAll()
                                    .toSingleDefault(it)
                                    .flatMap {
                                        return@flatMap projectRepository
                                                .all(Page())
                                                .firstOrError()
                                                .doOnSuccess {
                                                    println("project_load loaded ${it.size}")
                                                }
                                    }
                        }
                        .ignoreElement()
                else -> loginManager.registerAnonymous(hostInfoProvider.hostUsername,
                                                        hostInfoProvider.hostPassword,
                                                        "YOUR_APP_ID")
                            .flatMap {
                                return@flatMap projectRepository
                                        .deleteAll()
                                        .toSingleDefault(it)
                                        .flatMap {
                                            return@flatMap projectRepository
                                                    .all(Page())
                                                    .firstOrError()
                                                    .doOnSuccess {
                                                        println("project_load loaded ${it.size}")
                                                    }
                                        }
                            }
                            .ignoreElement()
            }

        }

    }
}
