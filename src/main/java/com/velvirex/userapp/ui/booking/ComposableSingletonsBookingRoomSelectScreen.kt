/*
 * Holds three fixed composables: a bold "Select room" title, a back-arrow icon and an empty-list
 * message. Each lives in a val of an object, so it is created once and shared by all callers.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsBookingRoomSelectScreen {
    internal val lambda_1: @Composable () -> Unit = @Composable { Text("Select room", fontWeight = FontWeight.Bold) }

    internal val lambda_2: @Composable () -> Unit = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }

    /**
     * Meant to be used as a lazy-list item; unlike the matching message in the property screen, it
     * has no top padding.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = @Composable { Text("No rooms available for these dates.") }
}
