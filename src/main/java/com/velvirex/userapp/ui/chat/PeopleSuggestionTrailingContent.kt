/*
 * Draws the trailing part of a suggestion button: a person-add icon, a 6 dp gap, then a one-line
 * label that reflects the user's friend status. The pending flag and friendStatus are read
 * separately. The icon tint depends only on pending, while the label text depends only on
 * friendStatus. The label turns grey when either pending is true or the status is "accepted".
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.User

internal class PeopleSuggestionTrailingContent(
    private val pending: Boolean, private val user: User
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The icon is grey when pending is true and white otherwise, whatever friendStatus holds.
        Icon(
            Icons.Default.PersonAdd,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (pending) Color(0xFF65676B) else Color.White
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = when (user.friendStatus) {
                "pending_sent" -> "Pending"
                "accepted" -> "Friends"
                else -> "Add Friend"
            },
            color = if (pending || user.friendStatus == "accepted") Color(0xFF65676B) else Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
