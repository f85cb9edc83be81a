/*
 * Exposes a black close icon as a composable lambda.
 */
package com.obdelio.genopets.ui.screens.settings.webView

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obdelio.genopets.R

object TermOfUseIcons {
	/**
	 * Black tint overrides the drawable's own colours; null gives no accessibility label.
	 */
	internal val close: @Composable () -> Unit =
			{ Icon(painterResource(R.drawable.ic_close), null, tint = Color.Black) }
}
