/*
 * Hides a visible soft keyboard and waits 500 ms, then passes the view model's swap-from coin and
 * swap-to coin, in that order, to the navigation callback.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.ui.platform.SoftwareKeyboardController
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel
import kotlinx.coroutines.delay

internal suspend fun moveSwapFromCoin(
    keyboardVisible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    moveToSwapFromCoin: (CoinType, CoinType) -> Unit,
    viewModel: SwapCalculatorViewModel
) {
    if (keyboardVisible) {
        keyboardController?.hide()
        delay(500)
    }

    // Both coins are read only after the delay, so they reflect any change made while the keyboard
    // was hiding.
    moveToSwapFromCoin(viewModel.swapFromCoin, viewModel.swapToCoin)
}
