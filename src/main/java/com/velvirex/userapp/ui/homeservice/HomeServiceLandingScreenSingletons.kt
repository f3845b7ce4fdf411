/*
 * Defines one reusable composable lambda that draws a white back-arrow icon.
 */
package com.velvirex.userapp.ui.homeservice

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The icon is auto-mirrored, so the arrow flips to point right in right-to-left layouts.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White,
    )
}
