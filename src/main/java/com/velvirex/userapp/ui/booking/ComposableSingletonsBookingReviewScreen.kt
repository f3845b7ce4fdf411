/*
 * Holds two fixed composables for a booking review screen: a bold "Review booking" title and a
 * back-arrow icon described as "Back". Each is kept in a val of an object, so it is created once
 * and reused.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsBookingReviewScreen {
    internal val lambda_1: @Composable () -> Unit = @Composable { Text("Review booking", fontWeight = FontWeight.Bold) }

    internal val lambda_2: @Composable () -> Unit = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
}
