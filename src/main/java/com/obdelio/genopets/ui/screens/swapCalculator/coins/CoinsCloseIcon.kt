/*
 * Wraps the close drawable in an object that callers invoke like a composable function.
 */
package com.obdelio.genopets.ui.screens.swapCalculator.coins

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obdelio.genopets.R

// Close icon drawn with its own colours
internal object CoinsCloseIcon {
	@Composable
	operator fun invoke() {
		// A null description marks the icon as decorative.
		Icon(painterResource(R.drawable.ic_close),
				contentDescription = null,
				tint = Color.Unspecified)
	}
}
