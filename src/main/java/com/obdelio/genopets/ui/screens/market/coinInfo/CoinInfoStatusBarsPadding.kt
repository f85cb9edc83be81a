/*
 * Pads the coin info screen only on its top edge, by the status bar inset.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Only the top flag is set, so with a 24 dp status bar the content gets 24 dp of padding on top
 * and 0 on the start, end and bottom.
 */
val CoinInfoStatusBarsPadding: @Composable Modifier.() -> Modifier =
{
    padding(
        rememberInsetsPaddingValues(
            LocalWindowInsets.current.statusBars,
            applyStart = false,
            applyTop = true,
            applyEnd = false,
            applyBottom = false
        )
    )
}
