/*
 * Draws one clickable row of a lazy list for a user: a circular avatar beside the name with its
 * verified flag. An instance is itself a composable function of (LazyItemScope, Int), so it can be
 * handed to a lazy list as item content. Each call looks up the user at the given index in the
 * list it holds, and a tap passes that user to the click callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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

/** Row content for one user in the explore people list; falls back to the default avatar and "User" name. */
class ExplorePeopleListItem(
    private val items: List<User>,
    private val onUserClick: (User) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val user = items[index]
        // A null or blank result becomes null, so the image falls back to the default drawable.
        val avatar = ChatUtils.getFullMediaUrl(user.profileImage, "uploads/profile/")?.takeIf { it.isNotBlank() }
        // Clipping before clickable keeps the press ripple inside the rounded corners, and padding
        // after it keeps the padded area tappable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { onUserClick(user) }
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The default icon shows while loading, when loading fails and when there is no URL.
            AsyncImage(
                model = avatar ?: R.drawable.ic_user_default,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F4F6)),
                placeholder = painterResource(R.drawable.ic_user_default),
                error = painterResource(R.drawable.ic_user_default),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(12.dp))
            SocialVerifiedName(
                name = user.fullName?.takeIf { it.isNotBlank() } ?: "User",
                verified = user.verified,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
