/*
 * Draws one row of a mention suggestion list as an item content function for a lazy list. The row
 * for items[index] shows the user's avatar, name and, for verified users, a badge. Tapping
 * anywhere on the row passes that user to onPick. The scope argument is never read, so only the
 * index picks the row.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.ChatUtils

class MentionItemContent(
        private val items: List<User>,
        private val onPick: (User) -> Unit
    ) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index goes straight into items, so an index outside the list throws; the item count
        // given to the list must match items.size.
        val user = items[index]
        // clickable comes before padding, so the padded area around the content also responds to
        // taps.
        Row(modifier = Modifier
            .fillMaxWidth()
            .clickable { onPick(user) }
            .padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Falls back to the default avatar when the profile image URL is blank.
            AsyncImage(model = ChatUtils.getFullMediaUrl(user.profileImage, "uploads/profile/").ifBlank { null } ?: R.drawable.ic_user_default
                , contentDescription = null, modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F4F6)), placeholder = painterResource(R.drawable.ic_user_default), error = painterResource(R.drawable.ic_user_default), contentScale = ContentScale.Crop)
            // A null or blank full name falls back to "User", so a name of "  " shows as "User".
            Text(text = user.fullName?.ifBlank { null } ?: "User", color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            if (user.verified) {
                // Adds 4dp of start padding after the name, on top of the row's 10dp spacing, and
                // sizes the badge at 13dp.
                VerifiedBadge(Modifier.padding(start = 4.dp), 13.dp)
            }
        }
    }
}
