/*
 * Moshi wrapper whose result key holds the candles returned by FtxCoinGetRequest.
 */
package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

data class FtxCoinModels(
    @Json(name = "result")
    val result: List<ClosePrice>,
)
