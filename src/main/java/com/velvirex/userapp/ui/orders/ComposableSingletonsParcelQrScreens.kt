/*
 * Keeps five fixed composable lambdas: white back arrows, white notification bells, and a bold
 * "Scan To Track" label. Each is created once and stored in a static field, so callers reuse one
 * instance instead of allocating a lambda per recomposition. Two arrow/bell pairs have identical
 * content but are separate objects, so each pair can be handed to a different caller.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object `ComposableSingletonsParcelQrScreens` {
    @JvmField
    val lambda1: @Composable (() -> Unit) =
        @Composable {
            // The tint is forced to white instead of the theme's content color, and the "Back"
            // description keeps it readable by screen readers.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
            )
        }

    @JvmField
    val lambda2: @Composable (() -> Unit) =
        @Composable {
            // With a null description the bell is decorative, and it is tinted white to match the
            // arrow.
            Icon(Icons.Default.Notifications, contentDescription = null, tint = Color.White)
        }

    /**
     * The RowScope receiver lets this label fill any slot typed RowScope.() -> Unit, where the
     * content is laid out in a row.
     */
    @JvmField
    val lambda3: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Scan To Track", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

    /**
     * Same content as lambda1 but a distinct instance, so the two callers do not share one object.
     */
    @JvmField
    val lambda4: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
            )
        }

    /**
     * Same content as lambda2, kept as its own instance to pair with lambda4.
     */
    @JvmField
    val lambda5: @Composable (() -> Unit) =
        @Composable {
            Icon(Icons.Default.Notifications, contentDescription = null, tint = Color.White)
        }
}
