/*
 * Keeps three fixed composable lambdas in one object for reuse: a bold title, a back-arrow icon
 * and a bold row-scoped label.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsLaundryTrackScreenKt {
    internal val lambda1: @Composable () -> Unit = {
        Text(
            "Track Laundry",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts, and with a null
     * description it is not announced.
     */
    internal val lambda2: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }

    internal val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = "Write a review",
            fontWeight = FontWeight.Bold
        )
    }
}
