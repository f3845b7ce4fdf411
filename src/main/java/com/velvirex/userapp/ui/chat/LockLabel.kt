/*
 * Composable label for the lock menu entry: "Unlock profile" when the profile is locked, and "Lock
 * profile" otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class LockLabel(
    private val profileLocked: Boolean,
) {
    @Composable
    operator fun invoke() =
        Text(if (profileLocked) "Unlock profile" else "Lock profile", fontWeight = FontWeight.Medium)
}
