/*
 * Adds window-inset padding for the market screen as a composable Modifier extension. It reads the
 * keyboard and navigation bar insets from LocalWindowInsets, merges them into one derived inset
 * type and turns that into padding values.
 */
package com.obdelio.genopets.ui.screens.market

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

// Pads by the combined IME and navigation bar insets, leaving the top side untouched.
val MarketNavigationBarsWithImePadding: @Composable Modifier.() -> Modifier =
{
    val ime = LocalWindowInsets.current.ime
    val navigationBars = LocalWindowInsets.current.navigationBars

    padding(
        rememberInsetsPaddingValues(
            remember(ime, navigationBars) {
                // The merged type takes the larger of the two insets on each side instead of
                // summing them. It is remembered per pair of inset objects, so it is rebuilt only
                // when either object changes.
                derivedWindowInsetsTypeOf(
                    ime,
                    navigationBars
                )
            }, applyStart = true, applyTop = false, applyEnd = true, applyBottom = true
        )
    )
}
