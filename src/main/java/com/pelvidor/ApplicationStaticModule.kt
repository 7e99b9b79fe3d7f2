/*
 * Application-wide Dagger bindings. The @Binds methods map implementation classes onto the
 * interfaces other code requests. The companion object builds library objects that lack @Inject
 * constructors: in-app purchase validation and subscriptions, the account client, a Retrofit file
 * client, the React Native host and Tealium. Providers marked @Singleton run once per component,
 * while unmarked ones run again for every injection, so each consumer of AcsClient, for example,
 * gets its own instance.
 */
package com.pelvidor

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.tealium.library.Tealium
import com.pelvidor.application.ApplicationId
import com.pelvidor.application.PuzzlesPackage
import com.pelvidor.common.data.CookieInterceptor
import com.pelvidor.common.domain.FileRepository
import com.pelvidor.common.domain.TimesFileWriter
import com.pelvidor.common.domain.UserReader
import com.pelvidor.common.environment.EnvironmentReader
import com.pelvidor.common.rn.data.WritableMapFactory
import com.pelvidor.login.AccountManagerUserRepository
import com.pelvidor.login.UserWriter
import com.pelvidor.puzzle.data.InternalFilesFolder
import com.pelvidor.puzzle.data.LocalPuzzleRepository
import com.pelvidor.puzzle.data.PuzzlePurger
import com.pelvidor.puzzle.data.PuzzleRepository
import com.pelvidor.puzzle.data.RetrofitFileRequester
import com.pelvidor.puzzle.domain.LocalPuzzleReader
import com.pelvidor.puzzle.domain.LocalPuzzleWriter
import com.pelvidor.puzzle.domain.PuzzleDownloader
import com.pelvidor.puzzle.domain.RemotePuzzleReader
import com.pelvidor.puzzle.domain.RetrofitRemotePuzzleReader
import com.pelvidor.welcome.purchases.business.SubscriptionReader
import com.pelvidor.welcome.purchases.data.RemoteConfigSubscriptionReader
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import java.io.File
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import uk.co.quanoren.AndroidLogger
import uk.co.quanoren.acs.AcsAccountManager
import uk.co.quanoren.acs.network.AcsClient
import uk.co.quanoren.acs.network.OkAcsClient
import uk.co.quanoren.acs.network.UserAgent
import uk.co.quanoren.iap.receipts.ReceiptsValidator
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository
import uk.co.quanoren.iap.subscriptions.RemoteInAppSubscriptionsRepository
import uk.co.quanoren.parser.JsonParser
import uk.co.quanoren.parser.ParserFactory

@Module
interface ApplicationStaticModule {

    @Binds
    fun timesFileWriter(impl: FileRepository): TimesFileWriter

    /**
     * AccountManagerUserRepository backs both UserWriter here and UserReader below, so reads and
     * writes of the user go through one class.
     */
    @Binds
    fun userRepository(impl: AccountManagerUserRepository): UserWriter

    @Binds
    fun userReader(impl: AccountManagerUserRepository): UserReader

    /**
     * PuzzleRepository likewise serves as both downloader and purger, and LocalPuzzleRepository
     * serves as both local reader and writer.
     */
    @Binds
    fun puzzleDownloader(impl: PuzzleRepository): PuzzleDownloader

    @Binds
    fun puzzlePurger(impl: PuzzleRepository): PuzzlePurger

    @Binds
    fun localPuzzleReader(impl: LocalPuzzleRepository): LocalPuzzleReader

    @Binds
    fun localPuzzleWriter(impl: LocalPuzzleRepository): LocalPuzzleWriter

    @Binds
    fun remotePuzzleReader(impl: RetrofitRemotePuzzleReader): RemotePuzzleReader

    @Binds
    fun subscriptionInfoReader(impl: RemoteConfigSubscriptionReader): SubscriptionReader

    companion object {

        /**
         * The qualifier keeps this File apart from any other File binding, and filesDir is the
         * app's private internal storage directory.
         */
        @InternalFilesFolder
        @Provides
        @Singleton
        fun internalFilesFolder(context: Context): File = context.filesDir

        // IAP

        @Provides
        fun provideJsonParser(): JsonParser =
                ParserFactory.createJsonParser()

        /**
         * The environment is read each time a validator is provided, so the endpoint is whatever
         * environment() returns at that moment.
         */
        @Provides
        fun receiptsValidator(
                environmentReader: EnvironmentReader,
                acsClient: AcsClient,
                jsonParser: JsonParser
        ): ReceiptsValidator {
            val environment = environmentReader.environment()
            val baseUrl: String = environment.iapEndpoint
            return ReceiptsValidator.newInstance(baseUrl, acsClient, jsonParser)
        }

        @Provides
        fun inAppSubscriptionsRepositoryObservable(
                environmentReader: EnvironmentReader,
                acsClient: AcsClient,
                jsonParser: JsonParser
        ): Observable<InAppSubscriptionsRepository> {
            val environment = environmentReader.environment()
            // Uses the same iapEndpoint as the validator, and the package-name argument is the
            // same literal that applicationId() returns.
            return RemoteInAppSubscriptionsRepository.newInstance(
                    environment.iapEndpoint, "com.pelvidor", jsonParser, acsClient)
        }

        @Provides
        fun acsUserAgent(): UserAgent {
            // Build.VERSION.RELEASE supplies the OS version, so a device reporting 13 yields a
            // user agent containing "Android 13".
            val userAgent =
                    "TimesPhone/1.5.0 (Linux; Android " + Build.VERSION.RELEASE + "; [BUILDLIFE/1.5.0])"
            return UserAgent(userAgent)
        }

        @Provides
        fun acsClient(userAgent: UserAgent): AcsClient =
                OkAcsClient.newUnauthenticatedInstance(userAgent, AndroidLogger())

        @Provides
        fun acsAccountManager(context: Context): AcsAccountManager =
                AcsAccountManager.get(context)

        @Provides
        @Singleton
        fun writableMapFactory(): WritableMapFactory {
            // Each invoke() returns a new WritableNativeMap, so callers never share a map even
            // though the factory itself is a singleton.
            return object : WritableMapFactory {
                override fun invoke(): WritableMap {
                    return WritableNativeMap()
                }
            }
        }

        @Provides
        @Singleton
        fun resources(context: Context): Resources =
                context.resources

        @Provides
        @Singleton
        fun retrofitFileRequester(cookieInterceptor: CookieInterceptor): RetrofitFileRequester {
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees each request after the cookie interceptor has handled it.
            // Level.valueOf needs the BuildConfig string to match an enum name exactly, such as
            // BODY or NONE. Any other value throws IllegalArgumentException while this provider
            // runs.
            return Retrofit.Builder()
                    .baseUrl("https://thetimes.co.uk")
                    .client(OkHttpClient.Builder()
                            .addInterceptor(cookieInterceptor)
                            .addInterceptor(HttpLoggingInterceptor()
                                    .setLevel(HttpLoggingInterceptor.Level.valueOf(BuildConfig.HTTP_LOGGING_LEVEL))
                            )
                            .build()
                    )
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RetrofitFileRequester::class.java)
        }

        @Singleton
        @Provides
        fun reactNativeHost(
                application: Application, puzzlesPackage: PuzzlesPackage
        ): ReactNativeHost {
            return object : ReactNativeHost(application) {
                /**
                 * With developer support off, the host loads the bundled JavaScript rather than a
                 * development server.
                 */
                override fun getUseDeveloperSupport(): Boolean = false

                override fun getPackages(): MutableList<ReactPackage> {
                    // Starts from the autolinked packages and appends the app's puzzles package,
                    // so the React instance registers it alongside them.
                    val packages: MutableList<ReactPackage> = PackageList(this).packages
                    packages.add(puzzlesPackage)
                    return packages
                }

                override fun getJSMainModuleName(): String = "index"
            }
        }

        @ApplicationId
        @Provides
        fun applicationId(): String = "com.pelvidor"

        @Provides
        @Singleton
        fun tealium(): Tealium = Tealium.getInstance("TealiumInstance")
    }
}
