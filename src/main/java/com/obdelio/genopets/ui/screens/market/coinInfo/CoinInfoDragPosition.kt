/*
 * Builds a drag callback that writes the pointer's x into shared state.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Stores the absolute x position and ignores the drag delta.
 */
internal fun coinInfoDragPosition(positionX: MutableState<Float?>): (PointerInputChange, Float) -> Unit =
{ pointerInputChange: PointerInputChange, _: Float ->
    positionX.value = pointerInputChange.position.x
}
