/*
 * Loads price points for one coin over a time window chosen by the chart period, and exposes them
 * with a matching time formatter as Compose state. The init block collects period requests from a
 * conflated channel, starting with the current period, and setValueInCoinList feeds new periods
 * into it. For each period, getList reruns the load on every network status emission. It builds a
 * resolution and time range, calls one of two request objects, maps the rows to CoinModel, then
 * publishes the list and formatter.
 */
package com.obdelio.genopets.viewModels.coinInfo

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.enums.ChartTypeList
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.utils.NetworkStatusTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart

@HiltViewModel
class CoinInfoViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel() {


    private val networkStatusTracker = NetworkStatusTracker(applicationContext)
    /**
     * Read from the saved state key "coinType"; when that entry is absent the screen falls back to
     * Solana.
     */
    val coinType = savedStateHandle.get<CoinType>("coinType") ?: CoinType.Solana


    var chartTypeList by mutableStateOf(ChartTypeList.OneHour)
        private set

    /**
     * CONFLATED keeps only the newest unread period, so trySend never waits and quick successive
     * choices collapse into the last one.
     */
    private val chartTypeListChannel = Channel<ChartTypeList>(Channel.CONFLATED)

    var dateTimeFormatter: DateTimeFormatter by mutableStateOf(
        DateTimeFormatter.ofPattern(
            "HH:mm"
        )
    )

    var coinList: List<CoinModel> by mutableStateOf(emptyList())


    init {

        viewModelScope.launch {
            // onStart loads the initial OneHour period before any choice is made, and
            // collectLatest cancels an unfinished getList, including its network collection, when
            // a newer period arrives.
            chartTypeListChannel.consumeAsFlow()
                .onStart { emit(chartTypeList) }
                .collectLatest { getList(coinType, it) }
        }

    }

    fun setValueInCoinList(chartTypeList: ChartTypeList) {
        // The period is queued before the state changes, so the selected period updates at once
        // while coinList changes only when the new load succeeds.
        chartTypeListChannel.trySend(chartTypeList)
        this.chartTypeList = chartTypeList
    }

    /**
     * Returns epoch seconds as [start, end], and each span covers 25 bars of its resolution:
     * OneMinute gives 25 minutes at 60 s, FifteenMinute gives 375 minutes at 900 s, OneHour gives
     * 25 hours, FourHour gives 100 hours at 4 h, and OneDay gives 25 days.
     */
    private fun dateTime(chartTypeList: ChartTypeList): List<Long> {
        return when (chartTypeList) {
            ChartTypeList.OneMinute -> listOf(
                ZonedDateTime.now().minusMinutes(25).toEpochSecond(),
                ZonedDateTime.now().toEpochSecond()
            )
            ChartTypeList.FifteenMinute -> listOf(
                ZonedDateTime.now().minusHours(6).minusMinutes(15).toEpochSecond(),
                ZonedDateTime.now().toEpochSecond()
            )
            ChartTypeList.OneHour -> listOf(
                ZonedDateTime.now().minusDays(1).minusHours(1).toEpochSecond(),
                ZonedDateTime.now().toEpochSecond()
            )
            ChartTypeList.FourHour -> listOf(
                ZonedDateTime.now().minusDays(4).minusHours(4).toEpochSecond(),
                ZonedDateTime.now().toEpochSecond()
            )
            ChartTypeList.OneDay -> listOf(
                ZonedDateTime.now().minusDays(25).toEpochSecond(),
                ZonedDateTime.now().toEpochSecond()
            )

        }
    }

    private suspend fun getList(coinType: CoinType, chartTypeList: ChartTypeList) {
        // The status value is never read, so each emission simply restarts the load, and
        // collectLatest drops a load still running when the status changes.
        networkStatusTracker.networkStatus.collectLatest {
            val listResult = try {
                // The resolution is seconds per bar for the market request, and day is the period
                // count sent to the KiToken request.
                val (resolution, day) = when (chartTypeList) {
                    ChartTypeList.OneMinute -> "60" to "1"
                    ChartTypeList.FifteenMinute -> "900" to "1"
                    ChartTypeList.OneHour -> "3600" to "1"
                    ChartTypeList.FourHour -> "14400" to "7"
                    ChartTypeList.OneDay -> "86400" to "30"
                }

                val range = dateTime(chartTypeList)

                when (coinType) {
                    CoinType.Solana -> App.instance.ftxCoinGetRequest.coinGet(
                        marketCoin = "SOL/USD",
                        start = range[0],
                        end = range[1],
                        resolution = resolution
                    ).result.map {
                        CoinModel(
                            it.dateTime,
                            it.open,
                            it.price,
                            it.low,
                            it.high,
                            it.volume
                        )
                    }
                    CoinType.Gene -> App.instance.ftxCoinGetRequest.coinGet(
                        marketCoin = "GENE/USD",
                        start = range[0],
                        end = range[1],
                        resolution = resolution
                    ).result.map {
                        CoinModel(
                            it.dateTime,
                            it.open,
                            it.price,
                            it.low,
                            it.high,
                            it.volume
                        )
                    }
                    // Each row is read by position, and the filter keeps index 0, 2, 4 and so on
                    // for "1", drops indices 0 to 16 for "7", keeps 0, 6, 12 and so on for "30",
                    // and keeps every row otherwise.
                    CoinType.KiToken -> App.instance.coinGeckoCoinGetRequest.coinGet(day).map {
                        CoinModel(
                            it[0],
                            it[1],
                            it[4],
                            it[3],
                            it[2],
                            it[3]
                        )
                    }.filterIndexed { index, _ ->
                        // Thin out the points depending on the requested period
                        when (day) {
                            "1" -> index % 2 == 0
                            "7" -> index > 16
                            "30" -> index % 6 == 0
                            else -> index >= 0
                        }
                    }
                }


            } catch (e: Exception) {
                // A failed request or mapping is only reported, and this emission ends with the
                // previous coinList and formatter left in place.
                FirebaseCrashlytics.getInstance().recordException(e)
                return@collectLatest
            }
            try {
                coinList = listResult

                // The OneDay bars are a day apart, so labels show the day of the month, and every
                // other period shows hours and minutes.
                dateTimeFormatter =
                    if (chartTypeList == ChartTypeList.OneDay) DateTimeFormatter.ofPattern("dd") else DateTimeFormatter.ofPattern(
                        "HH:mm"
                    )

            } catch (e: Exception) {
                // A failure while publishing is only reported, and the load waits for the next
                // network emission.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }


}
