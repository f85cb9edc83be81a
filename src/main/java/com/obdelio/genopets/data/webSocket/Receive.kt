/*
 * Decoded shape of each incoming text frame: a market name plus nested data.
 */
package com.obdelio.genopets.data.webSocket

import com.squareup.moshi.Json

data class Receive(
    @Json(name = "data")
    val data: Data,
    @Json(name = "market")
    val market: String
)
