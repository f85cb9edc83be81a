/*
 * Serialized as each subscribe message, naming the operation, channel and market.
 */
package com.obdelio.genopets.data.webSocket

import com.squareup.moshi.Json

data class Request(
    @Json(name = "op")
    val op: String,
    @Json(name = "channel")
    val channel: String,
    @Json(name = "market")
    val market: String
)
