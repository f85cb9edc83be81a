/*
 * Three coin kinds; the coin info sheet's coinType argument uses them.
 */
package com.obdelio.genopets.enums

enum class CoinType(){
    Gene,
    Solana,
    KiToken
}
