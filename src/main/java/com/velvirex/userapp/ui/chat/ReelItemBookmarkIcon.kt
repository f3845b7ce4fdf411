/*
 * Shows a filled bookmark when the post's savedByMe flag is true and an outlined one otherwise, so
 * the icon follows the save state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialPost

@Composable
internal fun ReelItemBookmarkIcon(post: SocialPost) {
    Icon(
        imageVector = if (post.savedByMe) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
        contentDescription = null
    )
}
