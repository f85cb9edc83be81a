/*
 * Exposes a close icon as a stored composable lambda.
 */
package com.obdelio.genopets.ui.screens.settings.premium

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obdelio.genopets.R

object PremiumIcons {
	/**
	 * Unspecified tint keeps the drawable's own colours; the null description gives accessibility
	 * services no label.
	 */
	internal val close: @Composable () -> Unit =
			{ Icon(painterResource(R.drawable.ic_close), null, tint = Color.Unspecified) }
}
