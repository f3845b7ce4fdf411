/*
 * Draws one square grid cell for the post at index in items. The cell shows that post's first
 * resolved media URL, cropped to fill it, over a light grey background. A centred play icon is
 * added when showPlayBadge is set. Tapping the cell passes the post to onClick through
 * PostClickAction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvirex.userapp.models.SocialPost

@Composable
fun ProfileMediaItemContent(
    items: List<Any?>,
    index: Int,
    onClick: (SocialPost) -> Unit,
    showPlayBadge: Boolean,
) {
    // The list must hold a SocialPost at this index; any other type makes the cast throw
    // ClassCastException, and an index out of range throws IndexOutOfBoundsException.
    val post = items[index] as SocialPost
    // Only the first media URL is shown; it is null when the post resolves no URLs.
    val url = post.resolvedMediaUrls().firstOrNull()
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .background(Color(0xFFF3F4F6))
            .clickable(onClick = PostClickAction(onClick, post))
    ) {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The 32dp icon comes after the image, so it is drawn on top, on a 35%-opacity black
        // circle with a 4dp inset.
        if (showPlayBadge) {
            val playArrow = Icons.Default.PlayArrow
            val white = Color.White
            Icon(
                imageVector = playArrow,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(32.dp)
                    .background(Color.Black.copy(alpha = 0.35f), CircleShape)
                    .padding(4.dp),
                tint = white
            )
        }
    }
}
