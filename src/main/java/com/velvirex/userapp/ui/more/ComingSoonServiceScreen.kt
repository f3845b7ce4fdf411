package com.velvirex.userapp.ui.more

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Navigation is left to the caller; this button only forwards its click.
 */
@Composable
private fun BackToMoreButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        content = { Text("Back to More", fontWeight = FontWeight.SemiBold) }
    )
}
