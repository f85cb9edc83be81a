/*
 * Retrofit call for one fixed coin's OHLC rows in USD; callers pass only the day count.
 */
package com.obdelio.genopets.data.restApi

import retrofit2.http.GET
import retrofit2.http.Query

interface CoinGeckoCoinGetRequest {

    @GET("coins/genopet-ki/ohlc?vs_currency=usd")
    suspend fun coinGet(
        @Query("days") daysCount: String
    ): List<List<String>>
}
