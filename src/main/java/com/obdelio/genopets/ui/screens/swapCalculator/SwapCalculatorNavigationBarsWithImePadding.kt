/*
 * Builds a modifier that pads its element by the IME and navigation-bar insets combined into one
 * derived inset type, on start, end and bottom, so content stays clear of the keyboard and system
 * bars.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal fun Modifier.swapCalculatorNavigationBarsWithImePadding() = composed {
    val ime = LocalWindowInsets.current.ime
    val navigationBars = LocalWindowInsets.current.navigationBars
    // Keyed on both inset objects, so the derived type is rebuilt only when either changes rather
    // than on every recomposition.
    val insets = remember(ime, navigationBars) {
        derivedWindowInsetsTypeOf(ime, navigationBars)
    }

    // applyTop keeps its default, so no top padding is added here.
    padding(
        rememberInsetsPaddingValues(
            insets = insets,
            applyStart = true,
            applyEnd = true,
            applyBottom = true
        )
    )
}
