package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.runtime.MutableState

// Clears the selected chart position and the selected index.
internal fun coinInfoResetPositionOnDragEnd(
    indexChange: (Int?) -> Unit,
    positionX: MutableState<Float?>
): () -> Unit =
{
    positionX.value = null

    indexChange(null)
}
