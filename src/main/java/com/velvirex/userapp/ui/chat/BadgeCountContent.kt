/*
 * Renders a badge count as small bold white text inside a row, packaged as a composable function
 * object that holds only the count.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class BadgeCountContent(private val badgeCount: Int) : @Composable
(androidx.compose.foundation.layout.RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = if (badgeCount > 99) "99+" else badgeCount.toString(),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
