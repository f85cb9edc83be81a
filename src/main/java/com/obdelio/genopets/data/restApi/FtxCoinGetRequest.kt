package com.obdelio.genopets.data.restApi

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FtxCoinGetRequest {

    /**
     * Retrofit percent-encodes marketCoin, so a slash becomes %2F, not a separator.
     */
    @GET("markets/{market_name}/candles")
    suspend fun coinGet(
        @Path("market_name") marketCoin: String,
        @Query("start_time") start: Long,
        @Query("end_time") end: Long,
        @Query("resolution") resolution: String
    ) : FtxCoinModels

}
