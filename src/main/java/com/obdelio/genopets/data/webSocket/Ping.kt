/*
 * Serialized as the {"op":"ping"} keep-alive message the socket sends periodically.
 */
package com.obdelio.genopets.data.webSocket

import com.squareup.moshi.Json

data class Ping(
    @Json(name = "op")
    val op: String
)
