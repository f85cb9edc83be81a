/*
 * Collection stats reply that keeps floorPrice as a string alongside the symbol.
 */
package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

data class NftModel(
    @Json(name = "floorPrice")
    val floorPrice: String,
    @Json(name = "symbol")
    val symbol: String,
)
