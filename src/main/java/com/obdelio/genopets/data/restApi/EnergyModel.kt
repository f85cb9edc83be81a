package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * value is kept as the raw string, not parsed to a number.
 */
data class EnergyModel(
    @Json(name = "value")
    val value: String
) : Serializable
