/*
 * Holds the state of a coin swap calculator: live prices for three coins, the chosen from and to
 * coins, the typed pay amount and the computed receive amount. Prices arrive from flows on
 * `App.instance`, and their collectors in `viewModelScope` write them into Compose state. Coin
 * choices, selected prices and the receive value are set by sending into channels. Each channel is
 * drained by a collector launched in `init` that writes every received value into its Compose
 * state. `setReceive` reads `priceSwapFrom` and `priceSwapTo`, so the price setters must run first
 * and their values must be applied before it is called.
 */
package com.obdelio.genopets.viewModels.swapCalculator

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.data.restApi.getCoinInfo
import com.obdelio.genopets.enums.CoinType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class SwapCalculatorViewModel @Inject constructor() : ViewModel() {
    var solPrice by mutableStateOf<String?>("")
    var genePrice by mutableStateOf<String?>("")
    var kiPrice by mutableStateOf<String?>("")

    private var localSwapFromCoin by mutableStateOf(CoinType.Solana)

    private var localSwapFromCoinChannel: Channel<CoinType> = Channel()

    private var localSwapToCoin by mutableStateOf(CoinType.Gene)

    private var localSwapToCoinChannel: Channel<CoinType> = Channel()

    /**
     * Starts as `Solana`, the initial value of `localSwapFromCoin`. `swapFromCoin` below starts as
     * `Gene`.
     */
    var swapToCoin by mutableStateOf(localSwapFromCoin)

    var swapFromCoin by mutableStateOf(localSwapToCoin)

    /**
     * The pattern formats up to four fraction digits. `isParseBigDecimal` makes `parse` return a
     * `BigDecimal`, which the cast in `pay` depends on.
     */
    private val dec = DecimalFormat("###.####").apply {
        isParseBigDecimal = true
    }
    /**
     * The locale's decimal separator. Passing it to `replaceInputText` keeps typed text in the
     * form that `dec` parses.
     */
    val separator = dec.decimalFormatSymbols.decimalSeparator

    var priceSwapTo by mutableStateOf(0.toBigDecimal())

    var channelPriceTo = Channel<BigDecimal>()

    var priceSwapFrom by mutableStateOf(0.toBigDecimal())

    var channelPriceFrom = Channel<BigDecimal>()

    var payText by mutableStateOf("")

    /**
     * Recomputed whenever `payText` changes, and empty text counts as zero. For example, "2.5"
     * parses to 2.5 where the separator is '.'.
     */
    val pay by derivedStateOf { dec.parse(if (payText.isEmpty()) "0" else payText) as BigDecimal }

    var receive by mutableStateOf(0.toBigDecimal())

    var receiveChannel = Channel<BigDecimal>()

    /**
     * In each pipeline below, `onStart` emits the state's current value first, so the first
     * `onEach` rewrites the same value before any channel value arrives.
     */
    init {
        localSwapFromCoinChannel.consumeAsFlow()
            .onStart {
                emit(swapFromCoin)
            }
            .onEach {
                swapFromCoin = it
            }
            .launchIn(viewModelScope)

        localSwapToCoinChannel.consumeAsFlow()
            .onStart {
                emit(swapToCoin)
            }
            .onEach {
                swapToCoin = it
            }
            .launchIn(viewModelScope)

        viewModelScope.launch { getCoinsPrice() }

        channelPriceTo.consumeAsFlow()
            .onStart {
                emit(priceSwapTo)
            }
            .onEach {
                priceSwapTo = it
            }
            .launchIn(viewModelScope)

        channelPriceFrom.consumeAsFlow()
            .onStart {
                emit(priceSwapFrom)
            }
            .onEach {
                priceSwapFrom = it
            }
            .launchIn(viewModelScope)

        receiveChannel.consumeAsFlow()
            .onStart {
                emit(receive)
            }
            .onEach {
                receive = it
            }
            .launchIn(viewModelScope)
    }

    /**
     * The try covers only building the flows and launching their collectors. Exceptions thrown
     * later while collecting are not caught here.
     */
    private fun getCoinsPrice() {
        try {
            val ftxWebSocket = App.instance.ftxWebSocket
            getCoinInfo(App.instance.coinGeckoCoinGetRequest)
                .onEach {
                    // The price string is the last element of the last inner list in each emitted
                    // value.
                    kiPrice = it.last().last()
                }
                .launchIn(viewModelScope)
            ftxWebSocket.getSolStateFlow()
                .onEach {
                    solPrice = it
                }
                .launchIn(viewModelScope)
            ftxWebSocket.getGeneStateFlow()
                .onEach {
                    genePrice = it
                }.launchIn(viewModelScope)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Keeps only the first decimal number in the text and drops a leading zero or leading separator
    fun replaceInputText(separator: Char, text: String): String {
        // The separator is escaped so that '.' matches literally. With '.', "ab12.5x3" yields
        // "12.5", and text without digits yields "".
        val regExp = Regex("(?<decimal>[0-9]+(?:\\$separator[0-9]*)?)")
        var returnValue = regExp.find(text)?.value ?: ""
        // A leading zero followed by another digit is removed, so "05" becomes "5" while "0.5"
        // stays. Only one zero goes: "005" becomes "05".
        if (
            returnValue.length >= 2
            && returnValue.first() == '0'
            && returnValue[1] != separator
        ) {
            returnValue = returnValue.replaceFirst("0", "")
        }
        if (
            returnValue.isNotEmpty()
            && returnValue.first() == separator
        ) {
            returnValue = returnValue.replace(returnValue.first().toString(), "")
        }
        return returnValue
    }

    fun setValueLocalSwapFromCoin(localSwapFromCoin: CoinType) {
        // `trySend` does not suspend. On this unbuffered channel the value is delivered only if
        // the collector is waiting to receive; otherwise the call returns a failure result.
        localSwapFromCoinChannel.trySend(localSwapFromCoin)
    }

    fun setValueLocalSwapToCoin(localSwapToCoin: CoinType) {
        localSwapToCoinChannel.trySend(localSwapToCoin)
    }

    /**
     * Each callback gets the opposite side's coin, which exchanges the from and to coins.
     */
    fun swapCoin(
        swapToCoin: CoinType, changeSwapToCoin: (CoinType) -> Unit,
        swapFromCoin: CoinType, changeSwapFromCoin: (CoinType) -> Unit
    ) {
        changeSwapToCoin(swapFromCoin)
        changeSwapFromCoin(swapToCoin)
    }

    fun setPriceToValue() {
        // A null or empty price string counts as zero. A non-numeric string makes `toBigDecimal`
        // throw `NumberFormatException`.
        val price = when (swapToCoin) {
            CoinType.Solana -> if (solPrice.isNullOrEmpty()) 0.toBigDecimal() else solPrice!!.toBigDecimal()
            CoinType.Gene -> if (genePrice.isNullOrEmpty()) 0.toBigDecimal() else genePrice!!.toBigDecimal()
            CoinType.KiToken -> if (kiPrice.isNullOrEmpty()) 0.toBigDecimal() else kiPrice!!.toBigDecimal()
        }
        channelPriceTo.trySend(price)
    }

    fun setPriceFromValue() {
        val price = when (swapFromCoin) {
            CoinType.Solana -> if (solPrice.isNullOrEmpty()) 0.toBigDecimal() else solPrice!!.toBigDecimal()
            CoinType.Gene -> if (genePrice.isNullOrEmpty()) 0.toBigDecimal() else genePrice!!.toBigDecimal()
            CoinType.KiToken -> if (kiPrice.isNullOrEmpty()) 0.toBigDecimal() else kiPrice!!.toBigDecimal()
        }
        channelPriceFrom.trySend(price)
    }

    fun setReceive() {
        // Receive is pay times the from price divided by the to price. When the to price is zero,
        // dividing is skipped and receive becomes zero.
        val value = if (priceSwapTo > 0.toBigDecimal()) {
            // The quotient keeps 16 significant digits, rounded half-even. For example, pay 2 at
            // price 3 gives 6, and 6 / 100 = 0.06.
            pay.multiply(priceSwapFrom).divide(priceSwapTo, MathContext.DECIMAL64)
        } else {
            0.toBigDecimal()
        }
        receiveChannel.trySend(value)
    }
}
