/*
 * Draws a circular back button that passes its click straight to the caller's onBackClick.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp

@Composable
private fun BackButtonContent(
    onBackClick: () -> Unit
) {
    // Padding comes before size, so the 44dp circle sits inside an 8dp margin, and clip comes
    // before background so the fill stays inside the circle. The icon comes from
    // ComposableSingletons.ChatListScreenKt.lambda2.
    IconButton(
        onClick = onBackClick,
        modifier = Modifier
            .padding(8.dp)
            .size(44.dp)
            .clip(CircleShape)
            .background(Color(0xFFF9FAFB)),
        content = ComposableSingletons.ChatListScreenKt.lambda2,
    )
}
