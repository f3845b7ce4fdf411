/*
 * Draws one row of an explore posts list, looked up by index in the list given at construction.
 * The row is a rounded, tappable card. It opens the item through the reel callback when it is a
 * video and through the post callback otherwise. It shows the first resolved media image if there
 * is one, the author's name, a short text snippet and up to three hashtags. The three callbacks
 * are stored as fields and are called only from the click handlers.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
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

import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.ui.theme.primaryOrange

internal class ExplorePostsItemContent(
    private val items: List<SocialPost>,
    private val onOpenReel: (SocialPost) -> Unit,
    private val onOpenPost: (SocialPost) -> Unit,
    private val onHashtagClick: (String) -> Unit,
) {

    @Suppress("unused")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so callers must pass an index
        // into this same list.
        val item = items[index]
        // Clip comes before background and clickable, so the fill and the ripple both follow the
        // rounded corners. Padding comes after clickable, so the padded area is part of the tap
        // target too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFF8F9FB))
                .clickable { if (item.isVideo) onOpenReel(item) else onOpenPost(item) }
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The thumbnail and its 12dp gap appear only when at least one media URL resolves. A
            // post with no media starts its text right at the row's inner padding.
            item.resolvedMediaUrls().firstOrNull()?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(12.dp))
            }
            // The weight lets the text column take all width left after the optional 64dp
            // thumbnail and its gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SocialVerifiedName(
                    item.authorName,
                    item.authorVerified,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Text that is empty or only whitespace falls back to a label for the media kind,
                // so a video whose text is "  " shows "Reel".
                Text(
                    item.text.ifBlank { if (item.isVideo) "Reel" else "Post" },
                    color = Mute,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Falls back to hashtags parsed from the post text when none are attached
                val tags = item.hashtags.ifEmpty { extractHashtags(item.text) }.take(3)
                // With tags a, b, c, d this shows "#a #b #c". Tapping anywhere on that line
                // reports only "a", the first tag.
                if (tags.isNotEmpty()) {
                    Text(
                        tags.joinToString(" ") { "#$it" },
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .clickable { onHashtagClick(tags.first()) },
                        color = primaryOrange,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
