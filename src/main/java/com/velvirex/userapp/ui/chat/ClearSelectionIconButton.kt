/*
 * Shows a close icon button whose click handler is built from the shared selected-ids state and
 * kept in composition, so the same handler object is passed on every recomposition.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ClearSelectionIconButton(
    private val selectedIds: MutableState<Set<Long>>,
) {
    @Composable
    operator fun invoke() {
        // No keys are given, so this handler keeps the first selectedIds holder for as long as it
        // stays in composition.
        val onClick = remember { ClearSelectionOnClick(selectedIds) }
        IconButton(
            onClick = onClick,
            content = { Icon(Icons.Default.Close, contentDescription = null) },
        )
    }
}
