/*
 * Draws a faded, dashed diagonal guide line across the whole draw area for the coin chart.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.obdelio.genopets.ui.theme.chartTypeText

/**
 * The line runs from the top-right corner (width, 0) to the bottom-left corner (0, height). Its 16
 * px dashes and 16 px gaps repeat every 32 px, it is 3 px wide, and it uses the chart text color
 * at 40% alpha.
 */
internal val CoinInfoLineDrawScope: DrawScope.() -> Unit =
{
    val width = size.width
    val height = size.height

    drawLine(
        color = chartTypeText.copy(alpha = 0.4f),
        start = Offset(width, 0f),
        end = Offset(0f, height),
        strokeWidth = 3f,
        pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(16f, 16f)
        )
    )
}
