/*
 * Opens the image preview for a tapped post. The preview list holds every media URL of all image
 * posts, in order, and the index points at the tapped post's first URL.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class ImagePreviewSelector(
    private val imagePosts: List<SocialPost>,
    private val imagePreview: MutableState<List<String>>,
    private val imagePreviewIndex: MutableIntState
) : (SocialPost) -> Unit {
    override fun invoke(post: SocialPost) {
        val allUrls = imagePosts.flatMap { it.resolvedMediaUrls() }
        // For example, posts [a1,a2] and [b1] give [a1,a2,b1], and tapping the second post starts
        // at 2. A URL that is not found (-1) or a post with no media starts at 0.
        val start = post.resolvedMediaUrls().firstOrNull()?.let { u -> allUrls.indexOf(u).coerceAtLeast(0) }
            ?: 0
        imagePreview.value = allUrls
        imagePreviewIndex.value = start
    }
}
