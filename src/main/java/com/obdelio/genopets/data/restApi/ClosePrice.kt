/*
 * Moshi candle record that keeps all six values as strings; the JSON key close fills price and
 * startTime fills dateTime.
 */
package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

import java.io.Serializable

data class ClosePrice(
    @Json(name = "close")
    val price: String,
    @Json(name = "high")
    val high: String,
    @Json(name = "low")
    val low: String,
    @Json(name = "open")
    val open: String,
    @Json(name = "volume")
    val volume: String,
    @Json(name = "startTime")
    val dateTime: String
) : Serializable
