/*
 * Koin definitions for the cloud connection and the account flow. They cover a Gson with the app's
 * exclusion strategy, CloudConfig supplying the base URL, and a Retrofit HTTP interface. Also
 * defined are a token provider and an HttpClient that sends bearer authorization headers, device
 * and network info, the user DAO, and the account and project repositories. LoginManager,
 * DeepLinkResolver and the set-up screens' view models complete the list. Every definition except
 * the factory and the view models is a single, so all injections share one instance.
 */
package com.elmevel.sony360ramobile.accountSetup

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.accountSetup.auth.AuthenticateViewModel
import com.elmevel.sony360ramobile.accountSetup.getstarted.InitialScreenViewModel
import com.elmevel.sony360ramobile.accountSetup.login.LogInViewModel
import com.elmevel.sony360ramobile.accountSetup.signup.SignUpViewModel
import com.elmevel.sony360ramobile.shared.DeepLinkResolver
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.cloud.CloudConfig
import com.elmevel.sony360ramobile.shared.cloud.CloudErrorHandler
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProviderImpl
import com.elmevel.sony360ramobile.shared.cloud.crudServices.SharedContentService
import com.elmevel.sony360ramobile.shared.cloud.httpClient.GsonExcludeStrategy
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HTTP
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClientImpl
import com.elmevel.sony360ramobile.shared.cloud.studio.StudioCloudService
import com.elmevel.sony360ramobile.shared.cloud.userAccount.UserAccountCloudService
import com.elmevel.sony360ramobile.shared.cloud.userAccount.UserAccountCloudServiceImpl
import com.elmevel.sony360ramobile.shared.db.UserDao
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepositoryImpl
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepositoryImpl
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModelImpl
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The cloud client, the account's repositories and the account set-up screens. */
val accountModule = module {
    // Every get<Gson>() in the app receives this instance with GsonExcludeStrategy applied.
    single<Gson> { GsonBuilder().setExclusionStrategies(GsonExcludeStrategy).create() }
    single { CloudConfig(androidContext()) }
    single<HTTP> {
        // Retrofit's builder rejects a base URL that does not end with '/'. Bodies convert only as
        // scalars such as String, and calls return RxJava 2 types.
        Retrofit.Builder().baseUrl(get<CloudConfig>().baseUrl).client(OkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(HTTP::class.java)
    }
    single { CloudErrorHandler() }
    // The token provider and the HttpClient read the base URL from the same CloudConfig single.
    single<TokenProvider> { TokenProviderImpl(androidContext(), get(), get<CloudConfig>().baseUrl, get()) }
    single<HttpClient> {
        HttpClientImpl(get(), get<CloudConfig>().baseUrl, get()).apply {
            // The error handler is the CloudErrorHandler single defined above.
            setErrorHandler(get())
            // Headers come from the token provider's async stream. An access token "abc" gives
            // {"Authorization": "bearer abc"}; a missing element or token gives an empty map. The
            // trailing empty lambda is passed as the call's last argument.
            setHeadersProvider(get<TokenProvider>().async.map { credentials ->
                credentials.element?.accessToken?.let { mapOf("Authorization" to "bearer $it") } ?: emptyMap()
            }) {}
        }
    }
    single { HostInfoProvider(androidContext()) }
    single { NetworkInfoProvider(androidContext()) }
    single { UserDao(androidContext(), get()) }
    single<UserAccountCloudService> { UserAccountCloudServiceImpl(get()) }
    single { StudioCloudService() }
    single<UserAccountRepository> { UserAccountRepositoryImpl(get(), get(), get(), get(), get()) }
    single<ProjectRepository> { ProjectRepositoryImpl(get()) }
    single { SharedContentService(get()) }
    single { LoginManager(get(), get(), get(), get(), get()) }
    // single, so every injection, MainActivity's included, reads the same current deep link data.
    single { DeepLinkResolver() }
    // factory, so each request gets a new LoginFlowBaseViewModelImpl, not one shared between
    // screens.
    factory<LoginFlowBaseViewModel> { LoginFlowBaseViewModelImpl(get()) }
    // Each set-up view model takes (activity, fragmentManager) as injection parameters, in that
    // order.
    viewModel { (activity: Activity, fragmentManager: FragmentManager) -> InitialScreenViewModel(activity, fragmentManager) }
    viewModel { (activity: Activity, fragmentManager: FragmentManager) -> LogInViewModel(activity, fragmentManager, get(), get(), get(), get(), get()) }
    viewModel { (activity: Activity, fragmentManager: FragmentManager) -> SignUpViewModel(activity, fragmentManager, get(), get(), get()) }
    viewModel { (activity: Activity, fragmentManager: FragmentManager) ->
        AuthenticateViewModel(activity, fragmentManager, get(), get(), get(), get())
    }
}
