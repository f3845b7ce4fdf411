/*
 * Renders an empty-state message as centred, muted 13sp text with 24dp padding.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ProfileMediaEmptyLabel(emptyLabel: String) {
    val muted = ProfileMuted
    val sp = 13.sp
    Text(
        text = emptyLabel,
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        color = muted,
        fontSize = sp,
        textAlign = TextAlign.Center
    )
}
