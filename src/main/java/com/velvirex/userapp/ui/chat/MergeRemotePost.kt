/*
 * Lays a fetched post over the existing one. It keeps the local media URIs, a non-blank local time
 * label, the larger view count, and the saved flag if it is set on either side.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class MergeRemotePost(private val remote: SocialPost) : (SocialPost) -> SocialPost {
    override fun invoke(prev: SocialPost): SocialPost {
        // A remote name of exactly "User" counts as unknown, so the previous author name is kept.
        val unknownAuthorName = remote.authorName == "User"
        return remote.copy(
            authorName = if (unknownAuthorName) prev.authorName else remote.authorName,
            authorAvatarUrl = remote.authorAvatarUrl ?: prev.authorAvatarUrl,
            localMediaUri = prev.localMediaUri,
            localMediaUris = prev.localMediaUris,
            timeLabel = prev.timeLabel.ifBlank { remote.timeLabel },
            viewCount = maxOf(remote.viewCount, prev.viewCount),
            savedByMe = prev.savedByMe || remote.savedByMe
        )
    }
}
