/*
 * Wraps a report reason string as RowScope content: near-black text spanning the full row width.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Returns a lambda instead of emitting UI, so callers can pass it into any RowScope content slot.
 */
private fun ReportReasonLabel(reason: String): @Composable RowScope.() -> Unit = {
    Text(
        text = reason,
        color = Color(0xFF111827),
        modifier = Modifier.fillMaxWidth()
    )
}
