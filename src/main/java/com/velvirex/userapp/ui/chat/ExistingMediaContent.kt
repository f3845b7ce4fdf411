/*
 * Shows media already attached to a post that is being edited, as one video preview or as a row of
 * thumbnails. A video is detected from the edited post or from any URL that looksLikeVideoUrl
 * accepts. Both removal controls only set keepExistingMedia to false and never set it back to
 * true, so the caller's state decides whether this content is shown again. Content is an extension
 * on AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility content block.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.SocialPost

class ExistingMediaContent(
    private val editingPost: SocialPost?,
    private val existingMediaUrls: List<String>,
    private val keepExistingMedia: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
            // One video URL anywhere in the list is enough to switch the whole block to the single
            // video preview.
            val hasVideo =
                (editingPost != null && editingPost.isVideo()) ||
                    existingMediaUrls.any { looksLikeVideoUrl(it) }
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                if (existingMediaUrls.isNotEmpty() && hasVideo) {
                    // Only the first URL is previewed here, and any other URLs in the list are not
                    // shown.
                    CreatePostVideoPreview(
                        url = existingMediaUrls.first(),
                        onRemove = remember { { keepExistingMedia.value = false } },
                        removeContentDescription = "Remove video",
                    )
                } else {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // For example, two image URLs on a post that is not a video give two 96dp
                        // thumbnails and a "Remove media" button below them.
                        items(existingMediaUrls.size) { index ->
                            val url = existingMediaUrls[index]
                            CreatePostMediaThumb(
                                url = url,
                                isVideo = looksLikeVideoUrl(url),
                                modifier = Modifier.size(96.dp),
                            )
                        }
                    }
                    TextButton(
                        onClick = remember { { keepExistingMedia.value = false } },
                        modifier = Modifier.padding(top = 4.dp),
                    ) {
                        Text("Remove media")
                    }
                }
            }
    }
}
