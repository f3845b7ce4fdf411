/*
 * Renders the count as white 10 sp text, filling the RowScope content slot that Badge provides
 * when BadgeCountBadge passes this in.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class BadgeCountText(private val count: Int) : @Composable
RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        Text(count.toString(), color = Color.White, fontSize = 10.sp)
    }
}
