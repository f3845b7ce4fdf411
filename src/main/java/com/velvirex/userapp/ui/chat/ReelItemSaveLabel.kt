/*
 * Labels the save menu entry Unsave when the post is already saved, and Save otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialPost

@Composable
internal fun ReelItemSaveLabel(post: SocialPost) {
    Text(if (post.savedByMe) "Unsave" else "Save")
}
