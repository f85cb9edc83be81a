/*
 * Exposes the close icon as one shared composable lambda instance.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The close icon is cast to Function2 of Composer and Int, so callers can invoke it in that form.
 */
internal object CoinInfoIcons
{
    // Shared instance of the close icon content.
    @Suppress("UNCHECKED_CAST")
    val close: Function2<Composer, Int, Unit> = composableLambdaInstance(-985536076, false,
        CoinInfoCloseIcon
    ) as Function2<Composer, Int, Unit>
}
