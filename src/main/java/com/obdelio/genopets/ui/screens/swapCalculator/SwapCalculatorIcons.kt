/*
 * Holds a reusable composable lambda that draws the swap calculator's close icon.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obdelio.genopets.R

object SwapCalculatorIcons {
    /**
     * Color.Unspecified keeps the drawable's own colors instead of the content tint, and the null
     * description leaves the icon without an accessibility label.
     */
    internal val close: @Composable () -> Unit = Icon@ @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
