/*
 * Turns the Accompanist keyboard and navigation bar insets into one padding modifier; composed is
 * needed because reading LocalWindowInsets and calling remember require a composition.
 */
package com.obdelio.genopets.ui.screens.settings.premium

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Pads by the combined IME and navigation bar insets on the start, end and bottom edges.
 */
internal fun Modifier.navigationBarsWithImePadding() = composed {
	val ime = LocalWindowInsets.current.ime
	val navigationBars = LocalWindowInsets.current.navigationBars
	// Keyed on both inset objects, so the merged inset type is rebuilt only when one of them
	// changes.
	val insets = remember(ime, navigationBars) { derivedWindowInsetsTypeOf(ime, navigationBars) }

	padding(rememberInsetsPaddingValues(insets, applyStart = true, applyTop = false, applyEnd = true, applyBottom = true))
}
