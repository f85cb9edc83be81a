/*
 * One xp value, kept as a string, for each levelUp map entry.
 */
package com.obdelio.genopets.data.restApi

import com.squareup.moshi.Json

import java.io.Serializable

data class LevelUpModel(
    @Json(name = "xp")
    val xp: String
) : Serializable
