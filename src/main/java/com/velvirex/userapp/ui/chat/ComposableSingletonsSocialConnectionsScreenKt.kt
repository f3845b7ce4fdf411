/*
 * Holds two composable lambdas that are created once and then reused, so callers can pass the same
 * instances as slot content on every composition. Each lambda draws a single Material icon.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

internal object `ComposableSingletons$SocialConnectionsScreenKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        -1189979480, false,
        @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }) as @Composable () -> Unit

    /**
     * The content description is null, so accessibility services treat this search icon as
     * decorative; it is drawn with a fixed tint.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        -1932837565, false,
        @Composable {
            Icon(
                Icons.Default.Search, null,
                tint = Color(0xFF9CA3AF)
            )
        }) as @Composable () -> Unit
}
