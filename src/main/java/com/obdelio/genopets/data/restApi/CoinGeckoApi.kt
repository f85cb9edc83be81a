package com.obdelio.genopets.data.restApi

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Polls once a minute until the collector cancels it.
 */
fun getCoinInfo(request: CoinGeckoCoinGetRequest) : Flow<List<List<String>>> = flow {
    while (true) {
        val coinInfo = request.coinGet("1")

        emit(coinInfo)

        delay(60000)
    }
}.map { it }.catch { e ->
    Log.e("coinGeckoRestApi", "$e", e)
    // After logging, catch completes the flow, so polling does not resume after an error.
    FirebaseCrashlytics.getInstance().recordException(e)
}
