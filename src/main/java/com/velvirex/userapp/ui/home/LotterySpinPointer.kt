/*
 * Draws the wheel's pointer as a triangle filled with primaryOrange that fills the canvas it is
 * given.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.velvirex.userapp.ui.theme.primaryOrange

/** Draws the downward-pointing triangle that marks the selected segment. */
internal object LotterySpinPointer : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val pointerPath = Path().apply {
            // The tip sits at bottom center and the base spans the top edge, so the triangle
            // points down.
            moveTo(canvas.size.width / 2f, canvas.size.height)
            lineTo(0f, 0f)
            lineTo(canvas.size.width, 0f)
            close()
        }
        canvas.drawPath(pointerPath, primaryOrange)
    }
}
