/*
 * Wraps a back-arrow icon button as a composable lambda object, so that tapping it runs the
 * onBackClick callback given at construction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class BackButtonContent(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBackClick) {
            // A null content description leaves the icon without a spoken label for accessibility
            // services.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
