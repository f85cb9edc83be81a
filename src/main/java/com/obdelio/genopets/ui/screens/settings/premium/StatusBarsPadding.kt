/*
 * Pads the top edge by the status bar height, read inside composed so the padding follows inset
 * changes.
 */
package com.obdelio.genopets.ui.screens.settings.premium

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Pads the top edge by the status bar insets.
 */
internal fun Modifier.statusBarsPadding() = composed {
	// Only the top edge is turned on explicitly in this call.
	padding(
			rememberInsetsPaddingValues(
					insets = LocalWindowInsets.current.statusBars,
					applyTop = true,
			)
	)
}
