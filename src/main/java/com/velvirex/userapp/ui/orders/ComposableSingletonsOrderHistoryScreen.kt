/*
 * Keeps four fixed composable lambdas for a history list: a bold title, a back arrow, a
 * notifications bell, and a per-item placeholder card. Each is built once and held in a static
 * field, so the same instance is reused across recompositions. The last one has a lazy item
 * receiver and an index, so it plugs straight into a lazy list's item factory.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object `ComposableSingletonsOrderHistoryScreen` {
    @JvmField
    val lambda1: @Composable (() -> Unit) =
        @Composable {
            Text("Order History", fontWeight = FontWeight.Bold)
        }

    @JvmField
    val lambda2: @Composable (() -> Unit) =
        @Composable {
            // Unlike the arrow in the details-screen lambdas, this one carries a "Back"
            // description, so screen readers announce it.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }

    @JvmField
    val lambda3: @Composable (() -> Unit) =
        @Composable {
            Icon(Icons.Default.Notifications, contentDescription = "Notifications")
        }

    /**
     * The Int index is ignored, so every slot, for example items 0 to 4 of a five-item list,
     * renders an identical skeleton card.
     */
    @JvmField
    val lambda4: @Composable (LazyItemScope.(Int) -> Unit) =
        @Composable {
            OrderHistorySkeletonCard()
        }
}
