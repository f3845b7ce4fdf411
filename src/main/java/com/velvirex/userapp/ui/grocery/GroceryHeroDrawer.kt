package com.velvirex.userapp.ui.grocery

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.primaryOrangeDark

// Hero banner background: a vertically graded polygon whose bottom edge
// slopes from 75% of the height on the left to 85% on the right, plus a
// translucent white circle.
internal object GroceryHeroDrawer : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height
        // Points run top-left, top-right, bottom-right, bottom-left. With h = 200 the bottom edge
        // goes from y = 150 on the left to y = 170 on the right.
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(w, 0f)
            lineTo(w, h * 0.85f)
            lineTo(0f, h * 0.75f)
            close()
        }
        scope.drawPath(
            path = path,
            brush = Brush.verticalGradient(listOf(primaryOrange, primaryOrangeDark)),
            style = Fill
        )
        // The radius is in dp, so it scales with density (20.dp is 40px at density 2). The center
        // stays proportional to the size.
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.12f),
            radius = with(scope) { 20.dp.toPx() },
            center = Offset(w * 0.8f, h * 0.3f)
        )
    }
}
