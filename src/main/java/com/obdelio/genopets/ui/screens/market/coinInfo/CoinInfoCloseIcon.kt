/*
 * Defines the close icon content for the coin info screen as a reusable composable lambda.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obdelio.genopets.R

/**
 * The Color.Unspecified tint keeps the drawable's own colors, and the null description gives it no
 * accessibility label.
 */
internal val CoinInfoCloseIcon: @Composable () -> Unit =
{
    Icon(
        painter = painterResource(
            R.drawable.ic_close
        ),
        contentDescription = null,
        tint = Color.Unspecified
    )
}
