package com.velvirex.userapp.ui.laundry

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * UI model for a Home Service / Laundry feature.
 */
data class LaundryState(
    val id: String,
    val title: String,
    val subTitle: String,
    val icon: ImageVector,
)
