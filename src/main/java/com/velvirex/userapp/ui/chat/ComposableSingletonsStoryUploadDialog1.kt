/*
 * Provides the close icon used by the story upload dialog as one shared composable lambda.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$StoryUploadDialogKt` {
    /**
     * Draws an 18 dp gray close icon with no content description, so accessibility services skip
     * it.
     */
    internal var lambda_1: @Composable () -> Unit = {
        Icon(
        Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = Color.Gray
        )
    }
}
