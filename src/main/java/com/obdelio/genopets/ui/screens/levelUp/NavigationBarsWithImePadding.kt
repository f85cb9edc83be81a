/*
 * Builds a Modifier that pads content by insets read from Accompanist's LocalWindowInsets, so
 * content stays clear of the on-screen keyboard and the navigation bar. It uses composed because
 * its body reads a CompositionLocal and calls remember.
 */
package com.obdelio.genopets.ui.screens.levelUp

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

// Pads by the combined IME and navigation bar insets.
fun Modifier.navigationBarsWithImePadding() = composed {
    val imeInsets = LocalWindowInsets.current.ime
    val navBarInsets = LocalWindowInsets.current.navigationBars
    // Keyed on both inset objects, so the combined type is rebuilt only when either instance
    // changes.
    val insets = remember(imeInsets, navBarInsets) {
        derivedWindowInsetsTypeOf(imeInsets, navBarInsets)
    }

    padding(
        rememberInsetsPaddingValues(
            insets,
            applyStart = true,
            applyEnd = true,
            applyBottom = true,
        )
    )
}
