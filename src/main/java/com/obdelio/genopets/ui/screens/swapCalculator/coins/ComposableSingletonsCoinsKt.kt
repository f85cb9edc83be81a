package com.obdelio.genopets.ui.screens.swapCalculator.coins

import androidx.compose.runtime.Composable

internal object ComposableSingletonsCoinsKt {
    /**
     * Holds one shared lambda so callers reuse the same instance across recompositions.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        ComposableSingletonsCoinsKt1()
    }
}
