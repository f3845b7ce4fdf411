package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.User

/** One user in the @mention suggestions; a tap inserts the mention. */
@Composable
internal fun MentionPickRow(user: User, onClick: () -> Unit) {
    Text(
        text = "@" + (user.fullName ?: user.firstName ?: "User ${user.userId}"),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = Color(0xFF111827),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}
