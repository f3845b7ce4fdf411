/*
 * Keeps three fixed composable lambdas in one object, so each one is built once and the same
 * instance is reused on every use.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal object ComposableSingletonsLaundrySearchingScreenKt {
    /**
     * Both icons pass a null content description, so accessibility services treat them as
     * decorative and announce nothing.
     */
    internal val lambda1: @Composable () -> Unit = {
        // Chat Icon
        Icon(Icons.Default.Chat, contentDescription = null, tint = PrimaryOrange)
    }

    internal val lambda2: @Composable () -> Unit = {
        // Call Icon
        Icon(Icons.Default.Call, contentDescription = null, tint = PrimaryOrange)
    }

    /**
     * The RowScope receiver limits this label to row-based content slots.
     */
    internal val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            "Back to Home",
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
