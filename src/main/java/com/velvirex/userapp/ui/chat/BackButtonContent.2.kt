/*
 * Draws a back-arrow icon button wired to the captured onBackClick, packaged as a @Composable ()
 * -> Unit to fill a content slot.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class BackButtonContent(private val onBackClick: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBackClick) {
            // Auto-mirrored, so the arrow flips in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color(0xFF1A1A1A),
            )
        }
    }
}
