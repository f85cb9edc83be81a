/*
 * Returns a callback that stores the chosen coin as the view model's swap-from coin, replacing the
 * previous value.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel

internal fun swapFromCoinSetter(viewModel: SwapCalculatorViewModel): (coinType: CoinType) -> Unit = {
    viewModel.swapFromCoin = it
}
