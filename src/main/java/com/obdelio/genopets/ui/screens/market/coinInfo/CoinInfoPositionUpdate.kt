/*
 * Builds a callback that copies an offset's x into the shared position state.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * The y coordinate is ignored.
 */
internal fun coinInfoPositionUpdate(positionX: MutableState<Float?>): (Offset) -> Unit =
{ offset ->
    positionX.value = offset.x
}
