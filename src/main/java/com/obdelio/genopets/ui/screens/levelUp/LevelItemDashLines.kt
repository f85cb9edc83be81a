/*
 * Draws one dashed gray diagonal across its DrawScope, from the top-right corner to the
 * bottom-left corner. As a (DrawScope) -> Unit, the object can be handed straight to a Canvas or
 * draw modifier.
 */
package com.obdelio.genopets.ui.screens.levelUp

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.obdelio.genopets.ui.theme.grayTextColor

internal object LevelItemDashLines : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val width = canvas.size.width
        val height = canvas.size.height

        // Each 3 px dash is followed by a 10 px gap.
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
