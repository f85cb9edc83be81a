/*
 * Holds the "last" string nested inside each decoded ticker message.
 */
package com.obdelio.genopets.data.webSocket

import com.squareup.moshi.Json

data class Data(
    @Json(name = "last")
    val last: String
)
