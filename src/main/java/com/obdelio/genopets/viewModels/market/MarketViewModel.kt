/*
 * Keeps the latest SOL, GENE and KI prices and a roughly one-day price history for each as Compose
 * state for the market screen. Construction launches two coroutines on viewModelScope. One
 * re-fetches the histories over REST every time the network status flow emits. The other attaches
 * collectors to live SOL and GENE price flows from the shared websocket on App.instance and to a
 * CoinGecko-based flow for KI. Failures are recorded to Crashlytics rather than shown.
 */
package com.obdelio.genopets.viewModels.market

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.data.restApi.getCoinInfo
import com.obdelio.genopets.utils.NetworkStatusTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class MarketViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    // Watching internet connection
    private val networkStatusTracker = NetworkStatusTracker(applicationContext)

    // Coins
    var solPrice by mutableStateOf("")
    /**
     * Price strings stay empty until their flow first emits.
     */
    var genePrice by mutableStateOf("")
    var kiPrice by mutableStateOf("")

    // Графики цен
    var solList by mutableStateOf<List<Float>>(listOf())
    /**
     * Lists stay empty until the first successful fetch and then hold one float per returned
     * point.
     */
    var geneList by mutableStateOf<List<Float>>(listOf())
    var kiList by mutableStateOf<List<Float>>(listOf())

    init {
        // Получить актуальные цены нейтив токенов
        viewModelScope.launch { getCoinsList() }
        // getCoinsPrice does not suspend; it only registers its collectors with launchIn, so this
        // coroutine finishes almost at once.
        viewModelScope.launch { getCoinsPrice() }
    }


    /**
     * Each onEach/launchIn pair starts its own collector that lives until viewModelScope is
     * cancelled. The try catches only errors raised while wiring the flows, not errors thrown
     * later inside them.
     */
    private fun getCoinsPrice() {
        try {
            // Получить веб сокет
            val ftxWebSocket = App.instance.ftxWebSocket

            // Цена KI
            getCoinInfo(App.instance.coinGeckoCoinGetRequest)
                .onEach { kiPrice = it.last().last() }
                .launchIn(viewModelScope)


            // Цена SOL
            ftxWebSocket.getSolStateFlow().onEach { solPrice = it.orEmpty() }.launchIn(viewModelScope)

            // Цена GENE
            ftxWebSocket.getGeneStateFlow().onEach { genePrice = it.orEmpty() }.launchIn(viewModelScope)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * collectLatest cancels a fetch still in progress when a new network status arrives, so only
     * the newest fetch updates the lists. The status value itself is ignored, so a fetch is
     * attempted on every emission.
     */
    private suspend fun getCoinsList() {
        networkStatusTracker.networkStatus.collectLatest {
            try {
                // Api to get info about coins
                val ftxCoinGetRequest = App.instance.ftxCoinGetRequest
                val coinGeckoCoinGetRequest = App.instance.coinGeckoCoinGetRequest

                // First time
                val firstTime = ZonedDateTime.now().minusDays(1).minusHours(1).toEpochSecond()

                // Last time
                val lastTime = ZonedDateTime.now().toEpochSecond()

                val coinSOL = ftxCoinGetRequest.coinGet(
                    marketCoin = "SOL/USD",
                    start = firstTime,
                    end = lastTime,
                    resolution = "3600"
                )

                // GENE list get
                val coinGene = ftxCoinGetRequest.coinGet(
                    marketCoin = "GENE/USD",
                    start = firstTime,
                    end = lastTime,
                    resolution = "3600"
                )
                // Get list and send to UI
                solList = coinSOL.result.map { it.price.toFloat() }

                // Get list and send to UI
                geneList = coinGene.result.map { it.price.toFloat() }

                // KI list get
                val kiList = coinGeckoCoinGetRequest.coinGet(
                    daysCount = "1"
                )

                // "this." is needed because the local val kiList shadows the property. The last
                // element of each row is taken, then only even indices are kept, so 5 rows yield 3
                // values.
                this.kiList = kiList.map { it.last().toFloat() }.filterIndexed{ i, _ ->
                    i % 2 == 0
                }

            } catch (e: Exception) {
                // Because the catch is inside the collect lambda, a failed fetch does not end
                // collection, and the next network status emission tries again.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

}
