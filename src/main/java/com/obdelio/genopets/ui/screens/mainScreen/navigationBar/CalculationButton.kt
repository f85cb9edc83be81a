/*
 * Shows a floating action button with a centered swap-arrows icon on a green circle. Tapping it
 * calls the supplied moveToSwapCalculator callback directly, and the button holds no state of its
 * own.
 */
package com.obdelio.genopets.ui.screens.mainScreen.navigationBar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obdelio.genopets.R
import com.obdelio.genopets.ui.theme.customGreen

@Composable
fun CalculationButton(
    moveToSwapCalculator: () -> Unit,
) {
    FloatingActionButton(
        onClick = moveToSwapCalculator
    ) {
        // This 56 dp circle matches the default FloatingActionButton size and is filled with
        // customGreen, so it covers the button's own surface color.
        Box(
            Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(customGreen)
        ) {
            // Color.Unspecified keeps the drawable's own colors. The null contentDescription gives
            // screen readers no label for the icon.
            Icon(
                painterResource(R.drawable.ic_arrows_swap),
                contentDescription = null,
                Modifier.align(Alignment.Center),
                tint = Color.Unspecified
            )
        }
    }
}
