/*
 * Draws a fixed empty state: a pale history icon with a grey caption below it, centred across the
 * full width. It takes no parameters and holds no state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Placeholder for a month of the statement with no transactions. */
@Composable
fun EmptyHistoryState() {
    // Full width plus centred horizontal alignment keep the icon and the caption on the middle
    // axis wherever the parent places this column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription leaves the icon out of accessibility, so screen readers
        // announce only the caption.
        Icon(
            imageVector = Icons.Filled.History,
            contentDescription = null,
            tint = Color(0xFFD1D5DB),
            modifier = Modifier.size(48.dp)
        )
        Spacer(Modifier.height(12.dp))
        // The caption is a literal string, not a string resource, so it stays the same whatever
        // language the app uses.
        Text(
            "No transactions yet",
            color = Color(0xFF6B7280),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}
