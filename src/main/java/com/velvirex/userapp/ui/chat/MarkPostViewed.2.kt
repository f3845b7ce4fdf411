/*
 * Copies a post with its view count raised by one, but never below 1.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private object MarkPostViewed : (SocialPost) -> SocialPost {
    override fun invoke(post: SocialPost) = post.copy(viewCount = (post.viewCount + 1).coerceAtLeast(1))
}
