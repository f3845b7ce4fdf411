/*
 * Keeps three reusable composable lambdas, each built once when the object initialises and shared
 * by every composition that uses it. Two are plain icon slots. The third has a RowScope receiver
 * and places an icon and a label side by side.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.RowScope

internal object `ComposableSingletons$SocialContentScreensKt` {
    /**
     * This icon has a content description, so screen readers announce it; it is drawn white at 18
     * dp.
     */
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        -1743666592, false,
        @Composable {
            Icon(
                Icons.Default.AutoAwesome, contentDescription = "Highlight",
                modifier = Modifier.size(18.dp), tint = Color.White
            )
        }) as @Composable () -> Unit

    /**
     * The positional arguments are the vector, the content description (null, so the icon is
     * decorative), the modifier and the tint.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        -1851786793, false,
        @Composable {
            Icon(
                Icons.Default.Close, null, Modifier.size(20.dp),
                Color.White
            )
        }) as @Composable () -> Unit

    /**
     * The RowScope receiver means this can only be placed in a row-scoped slot, such as a Material
     * button's content, where children are laid out horizontally.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit =
        composableLambdaInstance(817976498, false, @Composable fun RowScope.() {
            // No tint is given, so the icon uses the current content colour from its container.
            Icon(
                Icons.Default.Send, null, Modifier.size(18.dp)
            )
            // Keeps an 8 dp gap between the icon and the label.
            Spacer(Modifier.width(8.dp))
            Text("Message", fontWeight = FontWeight.Bold)
        }) as @Composable RowScope.() -> Unit
}
