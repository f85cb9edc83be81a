/*
 * Root document of FirebaseInfoGetRequest, holding string-keyed levelUp and energy maps of per-key
 * models.
 */
package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

import java.io.Serializable

data class Response(
    @Json(name = "levelUp")
    val levelUp: Map<String, LevelUpModel>,
    @Json(name = "energy")
    val energy: Map<String, EnergyModel>
) : Serializable
