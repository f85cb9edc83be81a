/*
 * Draws a single dashed gray diagonal from the top-right to the bottom-left corner of the drawing
 * area. The object is itself a (DrawScope) -> Unit, so it can serve as any draw callback.
 */
package com.obdelio.genopets.ui.screens.levelUp

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.obdelio.genopets.ui.theme.grayTextColor

internal object AllLevelSumDashLines : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val width = canvas.size.width
        val height = canvas.size.height

        // Dashes are 3 px on and 10 px off from phase 0, so the pattern repeats every 13 px.
        canvas.drawLine(
            color = grayTextColor,
            start = Offset(x = width, y = 0f),
            end = Offset(x = 0f, y = height),
            strokeWidth = 3f,
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(3f, 10f), 0f
            )
        )
    }
}
