/*
 * Adds top padding equal to the status-bar inset, read from the current window insets, so a top
 * app bar sits below the status bar; the other sides get none.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

fun Modifier.topAppBarStatusBarsPadding() = composed {
    val windowInsets = LocalWindowInsets.current

    padding(
        rememberInsetsPaddingValues(
            insets = windowInsets.statusBars,
            applyTop = true
        )
    )
}
