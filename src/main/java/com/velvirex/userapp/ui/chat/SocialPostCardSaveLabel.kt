/*
 * Composable menu text that shows "Unsave post" when the post is already saved and "Save post"
 * otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialPost

internal class SocialPostCardSaveLabel(
    private val post: SocialPost
) {

    @Composable
    operator fun invoke() {
        Text(if (post.savedByMe) "Unsave post" else "Save post")
    }

}
