/*
 * Adds one clickable card per post to a lazy list for a search overlay. Each card shows the
 * author's avatar, verified name and a one-line text preview. Tapping anywhere on the card passes
 * that post to onSelect.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.utils.ChatUtils

/**
 * Extension on LazyListScope, so it is called inside a lazy list builder; it emits one item per
 * post in list order and nothing for an empty list.
 */
internal fun LazyListScope.ReelsSearchOverlayItem(
    items: List<SocialPost>,
    onSelect: (SocialPost) -> Unit
) = items(items) { post -> searchResultCard(post, onSelect) }

@Composable private fun searchResultCard(post: SocialPost, onSelect: (SocialPost) -> Unit) {
    // Builds the full avatar URL from the stored path with the profile uploads prefix; a blank
    // result is handled at the image below.
    val avatarUrl = ChatUtils.getFullMediaUrl(post.authorAvatarUrl, "uploads/profile/")

    // Clip comes before background so the translucent fill follows the rounded corners, and
    // clickable comes before padding so the padded area is tappable too.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.08f))
            .clickable { onSelect(post) }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank URL falls back to the default user drawable, so posts without an avatar still
        // show an image.
        AsyncImage(
            model = avatarUrl.ifBlank { R.drawable.ic_user_default }, contentDescription = null,
            modifier = Modifier.size(40.dp).clip(CircleShape).background(Color.Gray), contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives the text column all width left after the 40dp avatar and 10dp spacer.
        Column(Modifier.weight(1f)) {
            SocialVerifiedName(
                post.authorName, post.authorVerified, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                color = Color.White, badgeSize = 13.dp
            )
            // Posts with blank text show the word Reel; longer text is cut to one line with an
            // ellipsis.
            Text(
                post.text.ifBlank { "Reel" }, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}
