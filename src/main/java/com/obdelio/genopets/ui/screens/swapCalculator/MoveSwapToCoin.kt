/*
 * Hides a visible soft keyboard and waits 500 ms, then calls the navigation callback with the view
 * model's swap-to coin first and swap-from coin second.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.ui.platform.SoftwareKeyboardController
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel
import kotlinx.coroutines.delay

internal suspend fun moveSwapToCoin(
    keyboardVisible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    moveToSwapToCoin: (CoinType, CoinType) -> Unit,
    viewModel: SwapCalculatorViewModel
) {
    if (keyboardVisible) {
        keyboardController?.hide()
        delay(500)
    }

    // Both coins are read only after the delay, and their order here is the reverse of the
    // swap-from path.
    moveToSwapToCoin(viewModel.swapToCoin, viewModel.swapFromCoin)
}
