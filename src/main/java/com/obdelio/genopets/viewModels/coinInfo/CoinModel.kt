/*
 * Holds a time with its open, close, low, high and volume values, all as strings.
 */
package com.obdelio.genopets.viewModels.coinInfo

data class CoinModel(
    val time: String,
    val open: String,
    val close: String,
    val low: String,
    val high: String,
    val vol: String
)
