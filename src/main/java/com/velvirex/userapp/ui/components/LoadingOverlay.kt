package com.velvirex.userapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Reusable loading overlay.
 * Shows a semi-transparent overlay with a centered spinner
 *
 * @param isLoading Whether to show the loading overlay
 */
@Composable
fun LoadingOverlay(
    isLoading: Boolean
) {
    // When false nothing is emitted, so there is no scrim and taps reach the content.
    if (isLoading) {
        // fillMaxSize covers only the parent's bounds, and taps are blocked only where this is
        // drawn on top, so place it after the content in the same Box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
                // Swallows taps so the content underneath can't be used while loading.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = primaryOrange,
                strokeWidth = 4.dp
            )
        }
    }
}
