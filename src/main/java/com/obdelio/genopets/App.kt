/*
 * Builds the app's network and storage clients at most once per process and exposes them through
 * the single App instance. Each client is a lazy property, so it is only made on first read.
 * server picks its base address: a "genopets."-prefixed system property, or else the built-in
 * default. The Retrofit clients share one Moshi through retrofit, and the web socket and the
 * DataStore share applicationScope. instance is set in onCreate, so App.instance cannot be read
 * before the application is created.
 */
package com.obdelio.genopets

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.obdelio.genopets.data.restApi.CoinGeckoCoinGetRequest
import com.obdelio.genopets.data.restApi.FirebaseInfoGetRequest
import com.obdelio.genopets.data.restApi.FtxCoinGetRequest
import com.obdelio.genopets.data.restApi.NftGetRequest
import com.obdelio.genopets.data.webSocket.FtxWebSocket
import com.obdelio.genopets.dataStore.EnergyLevelDataStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.hilt.android.HiltAndroidApp
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.WebSockets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Holds the app-wide clients. Each server address is a system property whose default is the
 * real server, so a run can point the app at another host.
 */
@HiltAndroidApp
class App : Hilt_App() {

    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    // Lives as long as the process; a failing child does not cancel the others.
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Kotlin's lazy is synchronized by default, so two threads reading first at once still get one
     * client.
     */
    val ftxCoinGetRequest: FtxCoinGetRequest by lazy {
        retrofit(server("ftx.url", "https://ftx.com/api/")).create(FtxCoinGetRequest::class.java)
    }

    val coinGeckoCoinGetRequest: CoinGeckoCoinGetRequest by lazy {
        retrofit(server("coingecko.url", "https://api.coingecko.com/api/v3/"))
            .create(CoinGeckoCoinGetRequest::class.java)
    }

    val nftGetRequest: NftGetRequest by lazy {
        retrofit(server("magiceden.url", "https://api-mainnet.magiceden.dev/v2/"))
            .create(NftGetRequest::class.java)
    }

    val firebaseRequest: FirebaseInfoGetRequest by lazy {
        // This default comes from a string resource, so it is read only on first use of this
        // property, when the application context exists.
        retrofit(server("firebase.url", getString(R.string.firebase_database_url)))
            .create(FirebaseInfoGetRequest::class.java)
    }

    val ftxWebSocket: FtxWebSocket by lazy {
        FtxWebSocket(
            HttpClient(OkHttp) { install(WebSockets) },
            moshi,
            applicationScope,
            server("ftx.ws", "wss://ftx.com/ws/")
        )
    }

    val energyLevelDataStore: EnergyLevelDataStore by lazy {
        EnergyLevelDataStore(
            PreferenceDataStoreFactory.create(scope = applicationScope) {
                // One lazy instance keeps to a single DataStore on this file, as DataStore allows
                // only one active instance per file in a process.
                preferencesDataStoreFile("energy_level")
            }
        )
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * For example, name "ftx.url" reads the property "genopets.ftx.url", and default is returned
     * when it is unset.
     */
    private fun server(name: String, default: String): String =
        System.getProperty("genopets.$name", default)

    /**
     * Retrofit rejects a base URL whose path does not end in "/"; each literal default above ends
     * in one.
     */
    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    companion object {
        // Reading this before onCreate throws UninitializedPropertyAccessException.
        lateinit var instance: App
            private set
    }
}
