/*
 * Composable that draws a post's bookmark icon, picking the filled icon when savedByMe is true and
 * the outlined one otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialPost

internal class SocialPostCardSaveIcon(
    private val post: SocialPost
) {

    @Composable
    operator fun invoke() {
        // A null contentDescription leaves this icon without its own accessibility label, so
        // nearby text must name it.
        Icon(
            imageVector = if (post.savedByMe) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
            contentDescription = null
        )
    }

}
