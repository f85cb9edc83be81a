/*
 * Holds the close icon as a composable lambda that can be passed as a slot.
 */
package com.obdelio.genopets.ui.screens.swapCalculator.coins

import androidx.compose.runtime.Composable

internal object CoinsIcons {
    internal val close: @Composable () -> Unit = {
        CoinsCloseIcon()
    }
}
