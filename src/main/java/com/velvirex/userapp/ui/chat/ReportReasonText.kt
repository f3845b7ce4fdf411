/*
 * Shows one report reason as full-width text in a fixed dark color inside a row.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.ReportReasonText(reason: String) {
    // Color takes a packed ARGB value, and the 0xFF prefix makes the text fully opaque.
    Text(
        text = reason,
        modifier = Modifier.fillMaxWidth(),
        color = Color(0xFF111827)
    )
}
