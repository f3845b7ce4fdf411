/*
 * Holds one back-arrow icon composable, built once in an object so every caller gets the same
 * lambda instance.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsBookingResultsScreen {
    internal val lambda_1: @Composable () -> Unit = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
}
