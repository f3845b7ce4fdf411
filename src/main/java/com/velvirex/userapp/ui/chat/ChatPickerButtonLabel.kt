/*
 * Renders the chat picker's action label from the set of selected chat ids: a muted prompt while
 * the set is empty, otherwise a white send label showing the count.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ChatPickerButtonLabel(selected: MutableState<Set<Int>>) {
    Text(
        if (selected.value.isEmpty()) "Select chats" else "Send (${selected.value.size})",
        color = if (selected.value.isEmpty()) ShareMuted else Color.White,
        fontSize = 16.sp, fontWeight = FontWeight.SemiBold
    )
}
