/*
 * Holds two fixed composable lambdas that draw icons: a back arrow and a small dark gray copy
 * glyph. Each is created once when the object is first loaded and kept in a static field, so every
 * caller passing it gets the same instance and no new lambda is made on each recomposition.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object `ComposableSingletonsOrderDetailsScreen` {
    @JvmField
    val lambda1: @Composable (() -> Unit) =
        @Composable {
            // A null content description marks the arrow as decorative, so accessibility services
            // announce nothing for it.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                null,
            )
        }

    @JvmField
    val lambda2: @Composable (() -> Unit) =
        @Composable {
            // The fixed 16 dp size and dark gray tint override the Material defaults, making this
            // a small inline glyph rather than a full-size icon.
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.DarkGray,
            )
        }
}
