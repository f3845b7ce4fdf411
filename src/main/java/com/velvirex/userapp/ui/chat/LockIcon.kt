/*
 * Composable icon for the lock menu entry. It shows an open lock when the profile is locked and a
 * closed lock otherwise, so it matches the action the entry offers, tinted PrimaryOrange.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal class LockIcon(
    private val profileLocked: Boolean,
) {
    @Composable
    operator fun invoke() =
        Icon(
            imageVector = if (profileLocked) Icons.Default.LockOpen else Icons.Default.Lock,
            contentDescription = null,
            tint = PrimaryOrange,
        )
}
