/*
 * Polls the CoinGecko request once a minute as a cold Flow, emitting each reply; a failure is
 * logged and sent to Crashlytics, then the flow restarts.
 */
package com.obdelio.genopets.data.restApi

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry

fun getCoinInfo(request: CoinGeckoCoinGetRequest) : Flow<List<List<String>>> = flow {
    while (true) {
        // Asks for one day of OHLC rows on every pass.
        val coinInfo = request.coinGet("1")

        emit(coinInfo)

        delay(60000)
    }
}.retry { e ->
    Log.e("coinGeckoRestApi", "$e", e)
    // After logging, polling resumes a minute later.
    FirebaseCrashlytics.getInstance().recordException(e)
    delay(60000)
    // Returning true retries after every upstream failure, so polling never stops by itself.
    true
}
